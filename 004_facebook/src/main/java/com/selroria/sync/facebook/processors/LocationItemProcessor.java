/*
 * Reads the city, state, country and zip children of a location node into an AddressParticulars
 * and leaves the street null. Children are matched case-insensitively, later duplicates overwrite
 * earlier ones, and missing children stay null.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.core.value.AddressParticulars;
import com.selroria.core.value.IContactItemValue;

import org.w3c.dom.Node;

public class LocationItemProcessor extends AbstractItemProcessor {

	public LocationItemProcessor(String aItemType, String aItemQualifier) {
		super(aItemType, aItemQualifier);
	}

	public IContactItemValue getItemValue(Node aNode) {
		if (aNode == null) {
			return null;
		}
		String city = null;
		String state = null;
		String country = null;
		String zip = null;
		Node node = null;

		for (int i = 0; i < aNode.getChildNodes().getLength(); i++) {
			node = aNode.getChildNodes().item(i);

			if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("city")) {
				city = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("state")) {
				state = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("country")) {
				country = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("zip")) {
				zip = node.getTextContent();
			}
		}
		// An address is returned even when the node has none of the four children; only a null
		// node gives null.
		return new AddressParticulars(null, city, state, zip, country);
	}
}
