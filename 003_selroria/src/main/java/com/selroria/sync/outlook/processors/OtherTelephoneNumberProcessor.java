/*
 * Moves the "OtherTelephoneNumber" entry of ContactProperties to and from an IContactItemValue,
 * wrapping the read in DefaultContactItemValue.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class OtherTelephoneNumberProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("OtherTelephoneNumber");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        // Null or isNull() input is skipped; otherwise the display value, not the raw identity,
        // overwrites the stored number.
        properties.put("OtherTelephoneNumber", toString(value.getDisplayValue()));
    }

}
