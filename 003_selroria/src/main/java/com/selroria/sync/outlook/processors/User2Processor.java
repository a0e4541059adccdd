/*
 * Moves the "User2" entry of ContactProperties to and from an IContactItemValue, treating the
 * content as opaque text in both directions.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class User2Processor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("User2");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        // Uses the key "User2" in both methods; changing one without the other would break the
        // round trip.
        properties.put("User2", toString(value.getRawIdentity()));
    }

}
