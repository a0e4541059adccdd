/*
 * Builds an address from a friend's city, province and country, or returns null when all three are
 * empty, so no address item is created.
 */
package com.selroria.sync.skype.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.AddressParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;

import java.util.Arrays;
import java.util.Locale;

public class AddressProcessor extends AbstractItemProcessor {

  /**
   * Each field is tested with StringUtil.isNotNull; one non-empty field is enough to produce an
   * address.
   */
  public IContactItemValue getItemValue(ISkypeFriend friend) throws SkypeInvokeException {

    boolean addressIsNull = true;
    
    String city = friend.getCity();
    
    if (StringUtil.isNotNull(city))
      addressIsNull = false;
    
    String province = friend.getProvince();
    
    if (StringUtil.isNotNull(province))
      addressIsNull = false;

    String country = friend.getCountry();

    if (StringUtil.isNotNull(country)) {
      addressIsNull = false;
      // Only non-empty countries are reformatted.
      country = getCountryDisplayValue(country);
    }
    
    if (addressIsNull)
      return null;
    
    return new AddressParticulars(null, city, province, null, country);
  }
  
  /**
   * Strips a leading two-letter ISO code and its space: "DE Germany" becomes "Germany", while
   * "Germany" or "XX Land" are returned unchanged.
   */
  private String getCountryDisplayValue(String country) {
    
    if (country.indexOf(' ') == 2 && isValidISOCountryCode(country.substring(0, 2)))
      return country.substring(3);
    
    return country;
  }
  
  private boolean isValidISOCountryCode(String value) {
    
    // The code is upper-cased before the lookup so "de" matches like "DE".
    if (Arrays.binarySearch(Locale.getISOCountries(), value.toUpperCase()) >= 0)
      return true;
    
    return false;
  }
}
