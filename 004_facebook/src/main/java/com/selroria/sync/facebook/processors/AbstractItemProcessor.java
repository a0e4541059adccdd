/*
 * Base for item processors: it stores the item type and qualifier given at construction and leaves
 * subclasses to turn an XML node into a value.
 */
package com.selroria.sync.facebook.processors;

public abstract class AbstractItemProcessor implements IItemProcessor {

	private String itemType;
	private String itemQualifier;

	public AbstractItemProcessor(String aItemType, String aItemQualifier) {
		itemType = aItemType;
		itemQualifier = aItemQualifier;
	}

	public String getItemType() {
		return itemType;
	}

	public String getItemQualifier() {
		return itemQualifier;
	}
}
