package com.selroria.sync.skype.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;

/**
 * Special processor that extracts phone numbers from the Skypeids
 */
public class PhoneNumberAsSkypeIdProcessor extends AbstractItemProcessor {

  /**
   * The whole id must be a plus sign followed by digits: "+4915112345" matches, "+49 151" does
   * not.
   */
  public static final String PHONE_NUMBER_REGEX = "[+][0-9]+";
  public static final String ID_ITEM_TYPE = "id";

  /**
   * The same null test and pattern as SkypeIdProcessor, reversed, so a non-empty id is taken by
   * exactly one of the two.
   */
  public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {

    String id = friend.getId();
    
    if (StringUtil.isNull(id))
      return null;
    
    if (id.matches(PHONE_NUMBER_REGEX))
      return new DefaultContactItemValue(id);
    
    return null;
  }
}
