package com.selroria.sync.gmail;

import com.selroria.core.value.IContactItemValue;

/**
 * This interface is an items processing utility for processors of various
 * types.
 */

public interface IItemProcessor {
  /**
   * Gets the type of item.
   * 
   * @return the item type.
   */
  public String getItemType();

  /**
   * Gets the item type's qualifier.
   * 
   * @return the qualifier.
   */
  public String getItemQualifier();

  /**
   * Gets the value of data item from provided string.
   * 
   * @param entry
   *          the string representation of value to be converted.
   * @return the value.
   */
  public IContactItemValue getItemValue(String entry);
}
