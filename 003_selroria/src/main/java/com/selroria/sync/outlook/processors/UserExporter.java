package com.selroria.sync.outlook.processors;

/**
 * Export processor for the Outlook user-defined fields (User1 to User4).
 */
public class UserExporter extends DefaultItemExporter {

  /** 
   * Array of processors that handle the exported properties.
   *  Each property that is exported needs a processor in this list.
   */
  private static final AbstractItemProcessor[] PROCESSOR_LIST = new AbstractItemProcessor[] {
    new User1Processor(),
    new User2Processor(),
    new User3Processor(),
    new User4Processor()
  };

  /**
   * The same static processor array is passed to every instance, so processors must hold no
   * per-export state.
   */
  public UserExporter() {
    super(PROCESSOR_LIST);
  }

}
