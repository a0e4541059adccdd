/*
 * Moves the "OfficeLocation" entry of ContactProperties to and from an IContactItemValue, keeping
 * the text unchanged apart from wrapping and toString.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class OfficeLocationProcessor extends AbstractItemProcessor {
    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("OfficeLocation");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        // Skips null or isNull() values, so a blank incoming value never overwrites the stored
        // location.
        if (value == null || value.isNull()) return;
        properties.put("OfficeLocation", toString(value.getRawIdentity()));
    }

}
