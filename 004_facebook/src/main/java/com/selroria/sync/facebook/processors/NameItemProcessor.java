/*
 * Splits a node's full-name text on spaces and tabs into first, middle and last names, stored in
 * first-last style.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.FullNameParticulars;
import com.selroria.core.value.IContactItemValue;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class NameItemProcessor extends AbstractItemProcessor {

	public NameItemProcessor(String aItemType, String aItemQualifier) {
		super(aItemType, aItemQualifier);
	}

	public IContactItemValue getItemValue(Node aNode) {
		if (aNode == null) {
			return null;
		}
		String str = aNode.getTextContent();

		if (StringUtil.isNull(str)) {
			return null;
		}
		// normalize drops the empty pieces left by runs of whitespace, so "Ann  Lee" gives two
		// parts.
		String[] parts = normalize(str.split("[ \t]"));

		if (parts.length <= 0) {
			return null;
		}
		String fname = null;
		String mname = null;
		String lname = null;

		fname = parts[0];

		// One part gives only a first name, and two give a first and a last name. With more parts,
		// everything between them becomes the middle name, so "Ann Marie Lee" gives the middle
		// name Marie.
		if (parts.length > 1) {
			lname = parts[parts.length - 1];

			if (parts.length > 2) {
				StringBuffer buf = new StringBuffer();
				boolean space = false;

				for (int i = 1; i < parts.length - 1; i++) {
					if (space) {
						buf.append(' ');
					}
					else {
						space = true;
					}
					buf.append(parts[i]);
				}
				mname = buf.toString();
			}
		}
		return new FullNameParticulars(fname, mname, lname, FullNameParticulars.STYLE_FIRST_LAST);
	}

	/**
	 * Trims each piece and skips any piece that StringUtil treats as blank.
	 */
	private static String[] normalize(String[] aArray) {
		List<String> result = new ArrayList<String>();

		if (aArray != null) {
			for (int i = 0; i < aArray.length; i++) {
				if (!StringUtil.isNull(aArray[i], true)) {
					result.add(aArray[i].trim());
				}
			}
		}
		return result.toArray(new String[0]);
	}
}
