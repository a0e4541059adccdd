/*
 * Reads and writes the contact's "EntryID" property as a plain value, and tags itself with the
 * item type "id" when built.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class ContactEntryIdProcessor extends AbstractItemProcessor {
public static final String ID_ITEM_TYPE = "id";
public ContactEntryIdProcessor() {
    // Setting the type in the constructor means getItemType returns "id" from creation onward,
    // without any later setItemType call.
    setItemType(ID_ITEM_TYPE);
}

public IContactItemValue getItemValue(ContactProperties contactProps) {
    String data = contactProps.get("EntryID");
    if (data==null) return null;

    return new DefaultContactItemValue(data);
}

@Override
public void setItemValue(ContactProperties contactProps, IContactItemValue itemValue) throws IllegalArgumentException {
    if (itemValue==null || itemValue.isNull()) return;

    // An absent EntryID reads as null; on write the raw identity is trimmed and its line breaks
    // become spaces.
    contactProps.put("EntryID",toString(itemValue.getRawIdentity()));
}
}
