/*
 * Moves the "TTYTDDTelephoneNumber" entry of ContactProperties to and from an IContactItemValue,
 * wrapping the read in DefaultContactItemValue.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class TTYTDDTelephoneNumberProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("TTYTDDTelephoneNumber");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        // Stores getDisplayValue() rather than getRawIdentity(), as the other telephone processors
        // do, after skipping null and isNull() input.
        properties.put("TTYTDDTelephoneNumber", toString(value.getDisplayValue()));
    }
}
