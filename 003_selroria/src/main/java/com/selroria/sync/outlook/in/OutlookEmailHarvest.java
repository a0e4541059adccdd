/*
 * Collects messaging contact records from an Outlook folder by running the adaptor program with -h
 * and polling every half second until its XML output file appears. Unlike the contacts import, it
 * shows no dialogs: after long waits it only changes the monitor's subtask text and leaves
 * cancelling to the monitor. The output is renamed, parsed by loadMessagingContacts through
 * XmlMessagingContactsIterator and sorted case-insensitively by personal identifier. The file is
 * then deleted in the finally block.
 */
package com.selroria.sync.outlook.in;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.sync.FetchException;
import com.selroria.sync.IMessagingAddressHarvest;
import com.selroria.sync.outlook.model.OutlookEmailHarvestConfig;
import com.selroria.sync.outlook.model.OutlookMessagingContact;
import com.selroria.sync.outlook.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParserException;

public class OutlookEmailHarvest 
  implements IMessagingAddressHarvest
{
  private static final Logger logger = Logger.getLogger(OutlookEmailHarvest.class);
  
  private static final String OPERATION_NAME = "Outlook email harvest"; 
  private static final String ERROR_MSG_OPERATION_CANCELLED = "Outlook email harvest cancelled.";
  private static final String ERROR_MSG_OPERATION_ERROR = "Outlook email harvest error.";
  private static final String ERROR_MSG_OPERATION_INTERRUPTED = "Outlook email harvest interrupted.";
  /**
   * One shared instance, created when the class loads, is thrown by every cancellation check in
   * harvest.
   */
  private static final FetchException OP_CANCELLED_EXCEPTION = new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
  
  /**
   * type and name are stored as given and only returned by the getters.
   */
  private final String type;
  private final String name;
  
  /**
   * May be null; harvest checks it before doing anything else.
   */
  private final OutlookEmailHarvestConfig config;
  
  private boolean isDisposed = false;
  
  public OutlookEmailHarvest(String type_, String name_, OutlookEmailHarvestConfig configuration_) {
    type = type_;
    name = name_;
    config = configuration_;
  }
  
  public boolean isDisposed() {
    return isDisposed;
  }
  
  public void dispose() {
    isDisposed = true;
  }
  
  public String getType() {
    return type;
  }
  
  public String getName() {
    return name;
  }

  /**
   * Returns the harvested contacts sorted by personal identifier, or throws FetchException on
   * missing configuration, cancellation, adaptor start failure or early exit, interruption, a
   * missing output file or a read or parse error. The monitor must not be null.
   */
  public Collection<OutlookMessagingContact> harvest(long syncNum, IProgressPresenter aProgressMonitor) throws FetchException 
  {
    if(config == null) {
      throw new FetchException("sync.error.configuration", "Null configuration.");
    }
    
    if(logger.isDebugEnabled()) logger.debug("Starting " + OPERATION_NAME);

    //read the set of e-mail addresses (PI values from contact records)
    File ret = null;
    File tmp = null;
    Process adaptor = null;
    try {
      String adaptorPath = Utils.getAdaptorProgramPath();
      // The loop below treats this file's appearance as completion, so it must not exist before
      // the adaptor writes it.
      ret = Utils.getTempFile();
      try
      {
        StringBuffer cmdLine = new StringBuffer();
        // With syncNum 42 and subfolder search on, the result is: <adaptor path> -h 42 "<folder
        // path>" "<output path>" -r.
        cmdLine.append(adaptorPath).append(" -h ").append(syncNum).append(" \"");
        cmdLine.append(config.getFolderPath()).append("\" \"");
        cmdLine.append(ret.getAbsolutePath()).append("\"");
        if(config.shouldSearchSubfolders()) {
          cmdLine.append(" -r");
        } 

        if(logger.isDebugEnabled()) logger.debug("invoking " + cmdLine.toString());
        adaptor = Utils.drain(Runtime.getRuntime().exec(cmdLine.toString()));         
        if(logger.isDebugEnabled()) logger.debug(adaptorPath + " invoked.");

        // At 500 ms a pass, 360 passes is about 3 minutes and 1200 about 10 minutes; each
        // threshold changes the subtask text once.
        int sleepIter = 500; //ms
        int inviteInterval = 360;
        int cancelInterval = 1200;
        
        int counter = 0;
        // The loop has no fixed timeout. It ends when the file appears, when the user cancels, when
        // the adaptor ends without writing it, or when the overflow guard on the counter is reached.
        while (!ret.exists() && counter < Integer.MAX_VALUE - 50) {
          // The monitor is the only way the user can stop this wait, and it is checked on every
          // pass.
          if(aProgressMonitor.isCanceled()) { throw OP_CANCELLED_EXCEPTION; }
          
          // The adaptor ended without writing its output file
          if(!adaptor.isAlive() && !ret.exists()) {
            // The second exists test covers output written just before the adaptor exited;
            // exitValue does not throw because the process has ended.
            throw new FetchException("sync.error.generic", "Outlook email harvest failed: " + adaptorPath + " exited with " + adaptor.exitValue());
          }
          
          if(counter == inviteInterval) {
            aProgressMonitor.subTask("Outlook email harvest appears to be taking too long. Please continue waiting or click cancel.");
          } else if(counter == cancelInterval) {
            aProgressMonitor.subTask("Outlook email harvest appears to have stalled. Please continue waiting or click cancel.");
          }
          
          counter++;
          
          try {  Thread.sleep(sleepIter); } catch(InterruptedException ie) {
            // Reported under the generic error key with no cause attached; the finally block then
            // stops the still-running adaptor.
            throw new FetchException("sync.error.generic", ERROR_MSG_OPERATION_INTERRUPTED);
          }
        }
        aProgressMonitor.worked(1);
      } catch (IOException ioe) {
        // Wraps an IOException, such as Runtime.exec failing to start the adaptor, as a generic
        // operation error.
        throw new FetchException(ERROR_MSG_OPERATION_ERROR, ioe);
      }
      
      if(aProgressMonitor.isCanceled()) { throw OP_CANCELLED_EXCEPTION; }

      // Only reached without a file when the counter limit ended the loop.
      if(!ret.exists()) {
        throw new FetchException("sync.error.generic", "Outlook email harvest timeout");
      }
      
      try {
        // 200 tries 50 ms apart allow about 10 seconds for the rename; if all fail, the file is
        // read under its original name.
        int renameTries = 200; int tries = 0;
        File renamed = Utils.getTempFile();
        while(tries < renameTries){
          // ret now points at the renamed file, so loading and cleanup use the new name.
          if(ret.renameTo(renamed)) { ret = renamed; break; }
          else { tries++; Thread.sleep(50); }
        }
      } catch(InterruptedException ie) {
        throw new FetchException(ERROR_MSG_OPERATION_INTERRUPTED, ie);
      }
      
      if(aProgressMonitor.isCanceled()) { throw OP_CANCELLED_EXCEPTION; }
      
      try {
        Collection<OutlookMessagingContact> contacts = loadMessagingContacts(ret.getPath());
        aProgressMonitor.worked(1);
        return contacts; 
      
      } catch(FileNotFoundException fnfe) {
        // this really shouldn't happen!
        logger.error("CHECKME: File not found: " + ret, fnfe);
        throw new FetchException(fnfe);
        
      } catch(XmlPullParserException xppe) {
        logger.error("Error reading file: " + ret, xppe);
        throw new FetchException(xppe);
        
      } catch(IOException ioe) {
        logger.error("Error reading file: " + ret, ioe);
        throw new FetchException(ioe);
      }
    } catch(Utils.NoAdaptorProgramFoundException nape) {
      logger.error("No adapter program found: " + nape.getMessage());
      throw new FetchException("sync.error.generic", nape.getMessage());
    } finally {
      // An adaptor still running without having written its output was cancelled: stop it.
      if(adaptor != null && !ret.exists()) adaptor.destroy();
      try { if(tmp != null && tmp.exists()) tmp.delete(); } catch(Exception e) {}
      // Deletes the output under its current name; any exception is ignored so it cannot replace
      // one already thrown.
      try { if(ret != null && ret.exists()) ret.delete(); } catch(Exception e) {}
      // Reached on every path that entered the try, including cancellations and errors.
      aProgressMonitor.done();
    }
  }
  
  /**
   * Reads the messaging contacts from the given file, closing the readers afterwards.
   * 
   * @param path_
   * @return the contacts sorted by personal identifier
   * @throws FileNotFoundException
   * @throws IOException
   * @throws XmlPullParserException
   */
  protected Collection<OutlookMessagingContact> loadMessagingContacts(String path_) throws FileNotFoundException, IOException, XmlPullParserException
  {
    FileReader fis = null;
    BufferedReader br = null;
    List<OutlookMessagingContact> ret = null;
    
    try {
      fis = new FileReader(path_);
      br = new BufferedReader(fis);
      
      //We take a list here so that we can then sort it
      ret = new ArrayList<OutlookMessagingContact>();

      // Its constructor reads the first record, so a parse error at the start of the file
      // propagates from here, while a later one only ends the loop early.
      XmlMessagingContactsIterator iter = new XmlMessagingContactsIterator(br);
      while(iter.hasNext()) {
        OutlookMessagingContact b = iter.next();
        if(b != null) {
          ret.add(b);
        }
      }
    } finally {
      try { if(br != null) br.close(); } catch(Exception e) {}
      try { if(fis != null) fis.close(); } catch(Exception e) {}
    }
    
    //Sort the default Outlook set
    Collections.sort(ret, new OutlookMessagingComparator());
    
    // The sort runs after the readers are closed; Collections.sort is stable, so identifiers equal
    // ignoring case, such as "ann" and "Ann", keep their file order.
    return ret;
  }
  
  /**
   * Orders by personal identifier ignoring case, so "apple" comes before "Banana", where plain
   * compareTo would put the capital first.
   */
  class OutlookMessagingComparator implements Comparator<OutlookMessagingContact>
  {
    public int compare(OutlookMessagingContact o1, OutlookMessagingContact o2) {
      return o1.getPersonalIdentifier().compareToIgnoreCase(o2.getPersonalIdentifier());
    }    
  }
}
