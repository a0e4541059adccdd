/*
 * Moves the contact's manager name between the "ManagerName" key of ContactProperties and an
 * IContactItemValue, wrapping the read in DefaultContactItemValue and writing back the raw
 * identity.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class ManagerNameProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("ManagerName");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        // A null value or one whose isNull() is true returns before put, so an existing
        // ManagerName entry is kept, not cleared.
        if (value == null || value.isNull()) return;
        properties.put("ManagerName", toString(value.getRawIdentity()));
    }
}
