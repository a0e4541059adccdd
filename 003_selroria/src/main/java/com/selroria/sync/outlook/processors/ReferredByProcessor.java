/*
 * Moves the "ReferredBy" entry of ContactProperties to and from an IContactItemValue, wrapping it
 * on read and writing the raw identity on write.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class ReferredByProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("ReferredBy");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        // Reached only for a non-null value whose isNull() is false, so a referral is never
        // cleared here.
        if (value == null || value.isNull()) return;
        properties.put("ReferredBy", toString(value.getRawIdentity()));
    }

}
