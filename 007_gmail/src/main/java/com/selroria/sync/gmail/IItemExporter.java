package com.selroria.sync.gmail;

import com.selroria.core.value.IContactItemValue;

/**
 * This interface defines method for exporting an item to another structure.
 */

public interface IItemExporter {
  /**
   * Gets the column to which this item is to be exported.
   * 
   * @return the column.
   */
  public String getColumn();

  /**
   * Converts item value into a string that can be inserted in another
   * structure.
   * 
   * @param value
   *          the value to be converted to string.
   * @return the string representation of given value.
   */
  public String getValueString(IContactItemValue value);
}
