/*
 * Imports a friend's full name by parsing the cleaned one-line text into name parts; writing back
 * does nothing.
 */
package com.selroria.sync.skype.processors;

import com.selroria.core.value.FullNameParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.skype.Friend;
import com.skype.SkypeException;

public class FullNameProcessor extends AbstractItemProcessor {
	
    public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {
		
		String fullName = toString(friend.getFullName());

		// A null result from parse means no item is added by SkypeContact.
		return FullNameParticulars.parse(fullName);
	}
	
	public void setItemValue(Friend friend, IContactItemValue value) throws SkypeException,
			IllegalArgumentException {

		// do nothing
	}
}
