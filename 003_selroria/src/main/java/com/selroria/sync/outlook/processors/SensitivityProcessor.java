/*
 * Translates the numeric "Sensitivity" entry of ContactProperties into a label and back: codes
 * "0", "1", "2" and "3" map to Normal, Personal, Private and Confidential.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class SensitivityProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("Sensitivity");
        // A missing key returns null, and so does any code outside the four, such as "4", so
        // callers cannot tell the two cases apart.
        if (value == null) {
            return null;
        } else if ("0".equals(value)) {
            return new DefaultContactItemValue("Normal");
        } else if ("1".equals(value)) {
            return new DefaultContactItemValue("Personal");
        } else if ("2".equals(value)) {
            return new DefaultContactItemValue("Private");
        } else if ("3".equals(value)) {
            return new DefaultContactItemValue("Confidential");
        } else {
            return null;
        }
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        // Labels match case-insensitively, so "private" writes "2". An unrecognised label falls
        // through every branch and leaves the stored code unchanged. A read of "2" gives
        // "Private", which writes back as "2", so known codes survive a round trip.
        if ("Normal".equalsIgnoreCase(value.getRawIdentity())) {
            properties.put("Sensitivity", "0");
        } else if ("Personal".equalsIgnoreCase(value.getRawIdentity())) {
            properties.put("Sensitivity", "1");
        } else if ("Private".equalsIgnoreCase(value.getRawIdentity())) {
            properties.put("Sensitivity", "2");
        } else if ("Confidential".equalsIgnoreCase(value.getRawIdentity())) {
            properties.put("Sensitivity", "3");
        }
    }

}
