/*
 * Wraps one contact read from Gmail as an IExternalContact. Its identifier and entry id are fixed
 * at construction, while its items and groups are set afterwards and returned as arrays.
 */
package com.selroria.sync.gmail.model;

import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

import java.util.Collection;

/**
 * Gmail adapter of IExternalContact
 */
public class GmContact implements IExternalContact {

  private final String myPersonalIdentifier;
  private final String myEntryId;
  private Collection<GmContactItem> myItems;
  private Collection<String> myGroups;

  public GmContact(final String personalIdentifier, final String entryId) {
    myPersonalIdentifier = personalIdentifier;
    myEntryId = entryId;
  }

  public String getPersonalIdentifier() {
    return myPersonalIdentifier;
  }

  public String getExtEntryId() {
    return myEntryId;
  }

  public IExternalContactItem[] getItems() {
    // setItems must have been called before this. Each call copies the collection into a fresh
    // array.
    return myItems.toArray(new IExternalContactItem[0]);
  }

  public void setItems(final Collection<GmContactItem> items) {
    myItems = items;
  }

  public String[] getGroups() {
    // Groups that were never set come back as an empty array, not null.
    return myGroups == null ? new String[0] : myGroups.toArray(new String[myGroups.size()]);
  }

  public void setGroups(final Collection<String> groups) {
    myGroups = groups;
  }

  @Override
  public String toString() {
    // String.valueOf lets a null entry id print as text, so an id "abc" for "john" gives
    // "abc@john", and a null id gives "null@john".
    return new StringBuilder(String.valueOf(myEntryId)).append("@").append(myPersonalIdentifier).toString();
  }

}
