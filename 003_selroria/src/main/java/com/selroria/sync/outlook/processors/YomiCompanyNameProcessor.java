/*
 * Moves the "YomiCompanyName" property between ContactProperties and an IContactItemValue:
 * getItemValue wraps the stored string, and setItemValue stores the item's raw identity as text.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class YomiCompanyNameProcessor extends AbstractItemProcessor {

  public IContactItemValue getItemValue(ContactProperties cp) {
    String yomiCompanyName = cp.get("YomiCompanyName");
    // No "YomiCompanyName" entry means no item value, so null is returned.
    if (yomiCompanyName == null)
      return null;
    else
      return new DefaultContactItemValue(yomiCompanyName);
  }

  @Override
  public void setItemValue(ContactProperties cp, IContactItemValue itemValue) throws IllegalArgumentException {
    // Skipping null or null-valued items means an export never clears a stored company reading.
    if (itemValue == null || itemValue.isNull()) {
      return;
    }
    cp.put("YomiCompanyName", toString(itemValue.getRawIdentity()));
  }

}
