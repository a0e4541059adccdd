/*
 * Imports a friend's Skype id as an "id" item, unless the id looks like a phone number.
 * SkypeIdProcessor and PhoneNumberAsSkypeIdProcessor split ids between them using the same
 * pattern.
 */
package com.selroria.sync.skype.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.skype.Friend;
import com.skype.SkypeException;

/**
 * Special processor that extracts Skypeids that are NOT phone numbers.
 */
public class SkypeIdProcessor extends AbstractItemProcessor {

  public static final String PHONE_NUMBER_REGEX = "[+][0-9]+";
  public static final String ID_ITEM_TYPE = "id";
  
  public SkypeIdProcessor() {

    // The type is set here, so every instance produces "id" items without outside setup.
    setItemType(ID_ITEM_TYPE);
  }

  public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {

    String id = friend.getId();

    if (StringUtil.isNull(id))
      return null;

    // Ids such as "+4915112345" are left to PhoneNumberAsSkypeIdProcessor.
    if (id.matches(PHONE_NUMBER_REGEX))
      return null;

    return new DefaultContactItemValue(id);
  }

  public void setItemValue(Friend friend, IContactItemValue value)
      throws SkypeException, IllegalArgumentException
  {

    // Always throws, so Skype ids can't be written back through this processor.
    throw new IllegalArgumentException();
  }
}
