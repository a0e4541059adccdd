/*
 * Copies the "CarTelephoneNumber" contact property into a plain item value and back; an absent
 * property gives null, and a null or isNull value leaves it unchanged.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class CarTelephoneNumberProcessor extends AbstractItemProcessor {

 public IContactItemValue getItemValue(ContactProperties contactProps) {
     String data = contactProps.get("CarTelephoneNumber");
    if (data==null) return null;

     return new DefaultContactItemValue(data);
}

 @Override
 public void setItemValue(ContactProperties contactProps, IContactItemValue itemValue) throws IllegalArgumentException {
     if (itemValue==null || itemValue.isNull()) return;

     // Writes the display value rather than the raw identity, with line breaks flattened.
     contactProps.put("CarTelephoneNumber",toString(itemValue.getDisplayValue()));
}
}
