/*
 * Wraps a node's text content as a plain text value. A null node, or text that StringUtil.isNull
 * treats as blank after trimming, gives null, so no empty item is produced.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;

import org.w3c.dom.Node;

public class DefaultItemProcessor extends AbstractItemProcessor {

	public DefaultItemProcessor(String aItemType, String aItemQualifier) {
		super(aItemType, aItemQualifier);
	}

	public IContactItemValue getItemValue(Node aNode) {
		if (aNode == null) {
			return null;
		}
		String value = aNode.getTextContent();

		if (StringUtil.isNull(value, true)) {
			return null;
		}
		return new DefaultContactItemValue(value);
	}
}
