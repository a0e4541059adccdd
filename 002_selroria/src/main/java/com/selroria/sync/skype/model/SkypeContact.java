/*
 * Builds a read-only contact snapshot from a Skype friend for import. The constructor eagerly
 * computes a one-line personal identifier and a set of contact items, one from each registered
 * processor that yields a non-empty value. After construction the getters only return cached
 * state, so a changed friend is not seen again. Items keep a reference back to this contact.
 */
package com.selroria.sync.skype.model;

import com.selroria.core.value.IContactItemValue;
import com.selroria.internal.sync.skype.ProcessorRegistry;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.ItemProcessor;
import com.selroria.sync.skype.SkypeInvokeException;

import java.util.ArrayList;
import java.util.Collection;

public class SkypeContact implements IExternalContact {

	/**
	 * Everything is fetched here, so a SkypeInvokeException from reading the identifier makes
	 * construction fail, while failures from single item processors do not.
	 */
	public SkypeContact(ISkypeFriend skypeFriend) throws SkypeInvokeException {

		mySkypeFriend = skypeFriend;

		refetchAll();
	}

	/**
	 * Falls back from display name to full name to id, each step taken only when the previous name
	 * is null or all whitespace.
	 */
	private String fetchPersonalIdentifier() throws SkypeInvokeException {

		String pid = mySkypeFriend.getDisplayName();

		if (pid == null || pid.trim().length() <= 0) {
			// use full name only if display name is missing
			pid = mySkypeFriend.getFullName();

			if (pid == null || pid.trim().length() <= 0)
				pid = mySkypeFriend.getId();
		}

        // The combined "\r\n" is replaced before the lone characters so one line break gives one
        // separator: "Ann\r\nSmith" becomes "Ann - Smith", not "Ann -  - Smith".
        return pid.trim().replace("\r\n", " - ").replace("\r", " - ").replace("\n", " - ");
	}

    /**
     * Asks each processor from the registry for its value and wraps every non-empty one with that
     * processor's type and qualifier; the result may be empty.
     */
    private Collection<SkypeContactItem> fetchContactItems() {

        Collection<ItemProcessor> processors = ProcessorRegistry.getInstance().getAllProcessors();
        Collection<SkypeContactItem> items = new ArrayList<SkypeContactItem>();

        for (ItemProcessor processor : processors) {

            try {
            
                IContactItemValue itemValue = processor.getItemValue(mySkypeFriend);
    
    			// Null and isNull() values are dropped, so fields the friend has not filled in
    			// produce no item.
    			if(itemValue != null && !itemValue.isNull()) {
    				
        			String type = processor.getItemType();
        			String qualifier = processor.getItemQualifier();
        				
                    items.add(new SkypeContactItem(this, type, qualifier, itemValue));
                }
            }
            catch (SkypeInvokeException e) {
    			// ignore and continue with other values 
    		}
        }

        return items;
    }

	public String getExtEntryId() {

		return mySkypeFriend.getId();
	}

	public String[] getGroups() {
		// A new empty array on each call; this source reports no group membership.
		return new String[0];
	}

	public IExternalContactItem[] getItems() {

		// Copies the cached items into a fresh array on each call, so callers can't change the
		// stored collection through it.
		return myItems.toArray(new IExternalContactItem[0]);
	}

	public String getPersonalIdentifier() {

		return myPersonalIdentifier;
	}

	private void refetchAll() throws SkypeInvokeException {

		myPersonalIdentifier = fetchPersonalIdentifier();

		myItems = fetchContactItems();
	}

    private final ISkypeFriend mySkypeFriend;

	private String myPersonalIdentifier;

    private Collection<SkypeContactItem> myItems;
}
