/*
 * Holds one imported field of a SkypeContact: the owning contact, the item type and qualifier, and
 * the value. It is an immutable holder filled in by SkypeContact when it builds its items. Items
 * carry no entry id or description of their own.
 */
package com.selroria.sync.skype.model;

import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

class SkypeContactItem implements IExternalContactItem {

    public SkypeContactItem(SkypeContact contact, String type, String qualifier, IContactItemValue value) {

        myContact = contact;
        myType = type;
        myQualifier = qualifier;
        myValue = value;
    }

    public String getExtEntryId() {

        // Items have no separate external id; only the owning contact's id is available.
        return null;
    }

    public IExternalContact getContact() {

        return myContact;
    }

    public String getItemType() {

        return myType;
    }

    public String getItemQualifier() {

        return myQualifier;
    }

    public IContactItemValue getItemValue() {

        return myValue;
    }
    
    /**
     * @see IExternalContactItem
     */
    public String getDescription() {
    		
    		return null;
    }
    
    @Override
    public String toString() {
    		// Formatting is delegated to the shared IIdentityItem helper so these items print like
    		// other identity items.
    		return IIdentityItem.Helper.toString(this);
    }

    
    private final SkypeContact myContact;

    private final String myType;

    private String myQualifier;

    private final IContactItemValue myValue;
}
