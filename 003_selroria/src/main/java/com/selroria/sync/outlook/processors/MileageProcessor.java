/*
 * Moves the "Mileage" entry of ContactProperties to and from an IContactItemValue, wrapping the
 * stored string as is with no numeric parsing.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class MileageProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        // A null lookup gives a null result, so no DefaultContactItemValue is built around null.
        String value = properties.get("Mileage");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        properties.put("Mileage", toString(value.getRawIdentity()));
    }
}
