/*
 * Moves the "PagerNumber" entry of ContactProperties to and from an IContactItemValue, wrapping
 * the read in DefaultContactItemValue.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class PagerNumberProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("PagerNumber");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        // Unlike the telephone processors, this writes getRawIdentity() rather than
        // getDisplayValue().
        properties.put("PagerNumber", toString(value.getRawIdentity()));
    }
}
