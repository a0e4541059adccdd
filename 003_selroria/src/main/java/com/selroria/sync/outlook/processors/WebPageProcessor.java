/*
 * Copies the "WebPage" contact property between a ContactProperties map and an IContactItemValue,
 * reading it in getItemValue and writing it back in setItemValue.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

public class WebPageProcessor extends AbstractItemProcessor {

  public IContactItemValue getItemValue(ContactProperties cp) {
    String webPage = cp.get("WebPage");
    // An absent key gives null instead of a wrapped value.
    if (webPage == null)
      return null;
    else
      return new DefaultContactItemValue(webPage);
  }

  @Override
  public void setItemValue(ContactProperties cp, IContactItemValue itemValue) throws IllegalArgumentException {
    // A null or null-valued item leaves any existing "WebPage" entry as it was; nothing is
    // removed.
    if (itemValue == null || itemValue.isNull()) {
      return;
    }
    cp.put("WebPage", toString(itemValue.getRawIdentity()));
  }

}
