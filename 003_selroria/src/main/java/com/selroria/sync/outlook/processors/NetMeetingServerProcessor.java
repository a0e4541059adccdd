/*
 * Moves the "NetMeetingServer" entry of ContactProperties to and from an IContactItemValue; both
 * methods share that one key, so a rename must change both.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class NetMeetingServerProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("NetMeetingServer");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        // Null or isNull() input returns without touching properties, so any server already stored
        // is kept.
        if (value == null || value.isNull()) return;
        properties.put("NetMeetingServer", toString(value.getRawIdentity()));
    }

}
