package com.selroria.sync.outlook;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * Writes one contact field. Every ItemProcessor is also an exporter, so the registry can map
 * either kind to a facet.
 */
public interface ItemExporter {

    /**
     * Set the value of this field in the contact.
     * 
     * @param contact
     *            The contact to set the value in.
     * @param value
     *            The value to set it to.
     * @throws IllegalArgumentException
     *             if the value is not the correct type.
     * @throws OutOfOutlookSpaceException
     *             if Outlook has no room left for the value.
     */
    void setItemValue(ContactProperties contact, IContactItemValue value) throws IllegalArgumentException, OutOfOutlookSpaceException;
}
