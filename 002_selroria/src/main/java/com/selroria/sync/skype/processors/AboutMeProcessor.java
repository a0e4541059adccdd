/*
 * Imports a friend's "about" text as one cleaned-up line.
 */
package com.selroria.sync.skype.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;

public class AboutMeProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {

		// A value is wrapped even when the about text is null; SkypeContact then drops it if the
		// value reports isNull().
		return new DefaultContactItemValue(toString(friend.getAbout()));
	}
}
