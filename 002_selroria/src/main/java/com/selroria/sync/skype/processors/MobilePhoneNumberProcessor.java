/*
 * Imports a friend's mobile phone number as one cleaned line; writing back does nothing.
 */
package com.selroria.sync.skype.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.skype.Friend;
import com.skype.SkypeException;

public class MobilePhoneNumberProcessor extends AbstractItemProcessor {
    
    public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {
        
        // Wraps the value even when the number is null; empty values are dropped by SkypeContact.
        return new DefaultContactItemValue(toString(friend.getMobilePhoneNumber()));
    }

    public void setItemValue(Friend friend, IContactItemValue value) throws SkypeException, IllegalArgumentException {
      
      // do nothing
    }
}
