/*
 * Reads and writes a friend's display name, cleaned to one trimmed line in both directions.
 */
package com.selroria.sync.skype.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.skype.Friend;
import com.skype.SkypeException;

public class DisplayNameProcessor extends AbstractItemProcessor {
	
    public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {
		
		String displayName = toString(friend.getDisplayName());
		
		// Wraps even a null name; an empty value is filtered by SkypeContact.
		return new DefaultContactItemValue(displayName);
	}
	
	public void setItemValue(Friend friend, IContactItemValue value) throws SkypeException,
			IllegalArgumentException {

		// A null value leaves the display name unchanged; otherwise its raw identity is cleaned
		// and stored.
		if (value != null) {
			friend.setDisplayName(toString(value.getRawIdentity()));
		}
	}
}
