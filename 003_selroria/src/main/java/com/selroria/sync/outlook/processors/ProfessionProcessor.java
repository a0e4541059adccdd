/*
 * Moves the "Profession" entry of ContactProperties to and from an IContactItemValue, wrapping it
 * on read and writing the raw identity on write.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class ProfessionProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("Profession");
        // A null lookup returns null instead of a wrapped value, which marks the field as absent
        // to the caller.
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        properties.put("Profession", toString(value.getRawIdentity()));
    }

}
