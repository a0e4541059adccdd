/*
 * Holds one typed, qualified value of a GmContact, such as an email address under a qualifier,
 * linked back to the contact that owns it. All four fields are fixed at construction.
 */
package com.selroria.sync.gmail.model;

import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

/**
 * Gmail implementation of IExternalContactItem
 */
public class GmContactItem implements IExternalContactItem {

  private final GmContact myContact;
  private final String myType;
  private final IContactItemValue myValue;
  private final String myQualifier;

  public GmContactItem(final GmContact contact, final String type, final String qualifier,
    final IContactItemValue value) {
    myContact = contact;
    myType = type;
    myQualifier = qualifier;
    myValue = value;
  }

  public IExternalContact getContact() {
    return myContact;
  }

  public String getItemType() {
    return myType;
  }

  public String getItemQualifier() {
    return myQualifier;
  }

  public IContactItemValue getItemValue() {
    return myValue;
  }

  /**
   * Items carry no entry id or description of their own: both getters return null, and
   * setDescription discards its argument.
   */
  public String getExtEntryId() {
    return null;
  }

  public String getDescription() {
    return null;
  }

  public void setDescription(final String description) {
  }

  @Override
  public String toString() {
    // Formatting is delegated to IIdentityItem.Helper, so every item prints the same way.
    return IIdentityItem.Helper.toString(this);
  }
}
