/*
 * Moves the "PersonalHomePage" entry of ContactProperties to and from an IContactItemValue,
 * keeping the address text as is apart from wrapping.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class PersonalHomePageProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("PersonalHomePage");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        // Null or isNull() values leave the stored home page untouched; anything else replaces it
        // with the raw identity.
        properties.put("PersonalHomePage", toString(value.getRawIdentity()));
    }

}
