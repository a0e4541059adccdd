/*
 * Moves the "UserCertificate" entry of ContactProperties to and from an IContactItemValue,
 * handling the certificate as a single string with no decoding or validation.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class UserCertificateProcessor extends AbstractItemProcessor {

    public IContactItemValue getItemValue(ContactProperties properties) {
        String value = properties.get("UserCertificate");
        return value == null ? null : new DefaultContactItemValue(value);
    }

    public void setItemValue(ContactProperties properties, IContactItemValue value) throws IllegalArgumentException {
        if (value == null || value.isNull()) return;
        // Writes the raw identity through the inherited toString after skipping null and isNull()
        // input, so an existing certificate is never erased here.
        properties.put("UserCertificate", toString(value.getRawIdentity()));
    }

}
