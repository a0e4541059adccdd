/*
 * Maps the "YomiLastName" entry of ContactProperties to and from an IContactItemValue, with null
 * standing for an absent value on both sides.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class YomiLastNameProcessor extends AbstractItemProcessor {

  public IContactItemValue getItemValue(ContactProperties cp) {
    String yomiLastName = cp.get("YomiLastName");
    // When the map holds no "YomiLastName", null is returned and no value object is built.
    if (yomiLastName == null)
      return null;
    else
      return new DefaultContactItemValue(yomiLastName);
  }

  @Override
  public void setItemValue(ContactProperties cp, IContactItemValue itemValue) throws IllegalArgumentException {
    // A null item, or one reporting isNull, writes nothing, so an existing last-name reading
    // survives.
    if (itemValue == null || itemValue.isNull()) {
      return;
    }
    cp.put("YomiLastName", toString(itemValue.getRawIdentity()));
  }

}
