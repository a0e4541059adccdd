/*
 * Imports a friend's birthday as a date value; nothing is written back.
 */
package com.selroria.sync.skype.processors;

import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.skype.Friend;
import com.skype.SkypeException;

import java.util.Date;

public class BirthdayProcessor extends AbstractItemProcessor {
	
	public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {
		
		Date birthDay = friend.getBirthDay();

		// A missing birthday returns null, so no item is created.
		return birthDay == null ? null : new DateParticulars(birthDay);
	}
  
  /**
   * Left empty, so birthday values are never written to Skype.
   */
  public void setItemValue(Friend friend, IContactItemValue value)
    throws SkypeException, IllegalArgumentException {
    
  }
}
