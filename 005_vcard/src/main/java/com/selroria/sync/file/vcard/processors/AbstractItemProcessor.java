/*
 * Base for item processors; it holds the item type and optional qualifier that a processor maps.
 * addItemToContact wraps a converted value in a VCardContactItem that carries this type and
 * qualifier, then links the item and the contact in both directions.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.file.vcard.model.VCardContact;
import com.selroria.sync.file.vcard.model.VCardContactItem;

public abstract class AbstractItemProcessor implements IItemProcessor {
	
	protected final String itemType;
	protected final String itemQualifier;

	public AbstractItemProcessor(String itemType, String itemQualifier) {
		this.itemType = itemType;
		this.itemQualifier = itemQualifier;
	}
	
	/**
	 * @see com.selroria.sync.file.vcard.processors.IItemProcessor#getItemType()
	 */
	public String getItemType() {
		return itemType;
	}
	
	/**
	 * @see com.selroria.sync.file.vcard.processors.IItemProcessor#getItemQualifier()
	 */
	public String getItemQualifier() {
		return itemQualifier;
	}
	
	protected void addItemToContact(VCardContact contact,
			IContactItemValue value) {
		VCardContactItem item = new VCardContactItem();
		item.setContact(contact);
		item.setItemType(itemType);
		item.setItemQualifier(itemQualifier);
		item.setItemValue(value);
		contact.addContactItem(item);
	}
    
    /**
     * Wraps plain text as a DefaultContactItemValue for subclasses whose items have no richer
     * value type.
     */
    protected IContactItemValue createDefaultContactItemValue(String content) {
        return new DefaultContactItemValue(content);
    }
}
