/*
 * Moves the "OrganizationalIDNumber" entry of ContactProperties to and from an IContactItemValue,
 * handling the identifier as plain text that is never parsed as a number.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class OrganizationalIDNumberProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("OrganizationalIDNumber");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        // Writes getRawIdentity() through the inherited toString helper, after the early return
        // has ruled out null and isNull() values.
        properties.put("OrganizationalIDNumber", toString(value.getRawIdentity()));
    }

}
