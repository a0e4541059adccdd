package com.selroria.sync.outlook;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * Reads and writes the value of one contact field of a contact.
 * 
 */
public interface ItemProcessor extends ItemExporter {

    /**
     * Set the contact field ID that this class is processing.
     * 
     * @param contactFieldId
     *            The contact field ID.
     */
    void setItemType(String contactFieldId);

    /**
     * Get the contact field ID that this class is processing.
     * 
     * @return The contact field ID.
     */
    String getItemType();

    /**
     * Set the contact field qualifier that this class is processing.
     * 
     * @param qualifier
     *            The contact field qualifier.
     */
    void setItemQualifier(String qualifier);

    /**
     * Get the contact field qualifier that this class is processing.
     * 
     * @return The contact field qualifier.
     */
    String getItemQualifier();

    /**
     * Get the value of this field in the contact.
     * 
     * @param contact
     *            The contact to retrieve the value from.
     * @return The value of the field in the contact.
     */
    IContactItemValue getItemValue(ContactProperties contact);

    /**
     * Set the value of this field in the contact.
     * 
     * @param contact
     *            The contact to set the value in.
     * @param value
     *            The value to set it to.
     * @throws IllegalArgumentException
     *             if the value is not the correct type.
     */
    void setItemValue(ContactProperties contact, IContactItemValue value);
}
