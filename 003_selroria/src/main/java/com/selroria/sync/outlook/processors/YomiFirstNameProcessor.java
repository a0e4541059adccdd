/*
 * Reads and writes the "YomiFirstName" contact property, wrapping the stored string for export and
 * storing an item's raw identity as text on import.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class YomiFirstNameProcessor extends AbstractItemProcessor {

  public IContactItemValue getItemValue(ContactProperties cp) {
    String yomiFirstName = cp.get("YomiFirstName");
    // Null here marks the property as absent, distinct from any wrapped value.
    if (yomiFirstName == null)
      return null;
    else
      return new DefaultContactItemValue(yomiFirstName);
  }

  @Override
  public void setItemValue(ContactProperties cp, IContactItemValue itemValue) throws IllegalArgumentException {
    // With a null or null-valued item the method returns early, so the current "YomiFirstName"
    // entry stays in place.
    if (itemValue == null || itemValue.isNull()) {
      return;
    }
    cp.put("YomiFirstName", toString(itemValue.getRawIdentity()));
  }

}
