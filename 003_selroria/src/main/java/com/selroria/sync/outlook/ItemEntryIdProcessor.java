package com.selroria.sync.outlook;

import com.selroria.sync.outlook.model.ContactProperties;

/**
 * An interface for an entryID processor.
 * <p>
 * This will read the unique ID of a value from a contact.
 */
public interface ItemEntryIdProcessor {
    /**
     * Returns the unique ID stored in the contact.
     */
    String getEntryID(ContactProperties contact);

    /**
     * Stores the given ID in the contact.
     */
    void setEntryID(ContactProperties contact, String entryID);
}
