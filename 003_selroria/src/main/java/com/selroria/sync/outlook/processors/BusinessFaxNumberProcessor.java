/*
 * Copies the "BusinessFaxNumber" contact property into a plain item value and back; an absent
 * property gives null, and a null or isNull value leaves it unchanged.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class BusinessFaxNumberProcessor extends AbstractItemProcessor {

 public IContactItemValue getItemValue(ContactProperties contactProps) {
     String data = contactProps.get("BusinessFaxNumber");
    if (data==null) return null;

     return new DefaultContactItemValue(data);
 }

 @Override
 public void setItemValue(ContactProperties contactProps, IContactItemValue itemValue) throws IllegalArgumentException {
     if (itemValue==null || itemValue.isNull()) return;

     // Stores the raw identity, not the display value used by the telephone processors.
     contactProps.put("BusinessFaxNumber",toString(itemValue.getRawIdentity()));
 }

}
