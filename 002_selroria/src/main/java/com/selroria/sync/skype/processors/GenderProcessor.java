/*
 * Maps a friend's sex field to "Male" or "Female"; other values are not imported.
 */
package com.selroria.sync.skype.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.skype.Friend;
import com.skype.SkypeException;

public class GenderProcessor extends AbstractItemProcessor {
	
    public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {
		
		String gender = friend.getSex();

		// The literal-first, case-insensitive check handles null: "MALE" gives "Male", while null
		// or "unknown" fall through.
		if("Male".equalsIgnoreCase(gender)) {
			return new DefaultContactItemValue("Male");
		}

		if ("Female".equalsIgnoreCase(gender)) {
			return new DefaultContactItemValue("Female");
		}

		// Returning null means no gender item is created.
		return null;
	}

	public void setItemValue(Friend friend, IContactItemValue value) throws SkypeException, IllegalArgumentException {
	  
	  // do nothing
	}
}
