/*
 * Imports a friend's language, dropping the first three characters of longer raw values; writing
 * back does nothing.
 */
package com.selroria.sync.skype.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.skype.Friend;
import com.skype.SkypeException;

public class LanguageProcessor extends AbstractItemProcessor {
	
    public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {
		
		String languageRaw = friend.getLanguage();

		// Values longer than three characters lose their first three: "de German" becomes
		// "German".
		if (languageRaw != null && languageRaw.length() > 3) {
			return new DefaultContactItemValue(toString(languageRaw.substring(3)));
		}

		// Raw values of three characters or fewer, or null, are passed through without trimming or
		// cleaning.
		return new DefaultContactItemValue(languageRaw);
	}
	
	public void setItemValue(Friend friend, IContactItemValue value) throws SkypeException,
			IllegalArgumentException {

		// do nothing
	}
}
