package com.selroria.sync.outlook.ui;

import com.selroria.sync.outlook.util.Utils;

/**
 * Supplies the path of the adaptor program.
 */
public interface IAdaptorProgramLocator {

  /**
   * May throw when no adaptor program is found; the loader turns that into an empty folder list.
   */
  public String getAdaptorProgramPath() throws Utils.NoAdaptorProgramFoundException;
  
}
