/*
 * Contract for turning one profile field's XML node into a contact item value with a given type
 * and qualifier.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.core.value.IContactItemValue;

import org.w3c.dom.Node;

public interface IItemProcessor {

	String getItemType();

	String getItemQualifier();

	IContactItemValue getItemValue(Node aNode);
}
