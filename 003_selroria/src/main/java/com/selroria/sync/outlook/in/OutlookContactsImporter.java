/*
 * Fetches Outlook contacts by running an external adaptor program that writes them as XML to a
 * temporary file, then parsing that file into OutlookContact objects. fetch builds the command
 * line, starts the process and polls every half second until the output file appears. While
 * polling it checks the progress monitor and, after long waits, asks the user on the UI thread
 * whether to keep waiting, sharing two AtomicBooleans with those dialog runnables. The file is
 * then renamed, read by loadContacts through XmlContactsIterator, and deleted in the finally
 * block.
 */
package com.selroria.sync.outlook.in;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.outlook.model.OutlookContact;
import com.selroria.sync.outlook.model.OutlookContactSourceConfig;
import com.selroria.sync.outlook.util.Utils;
import com.selroria.ui.common.util.ImageUtil;
import com.selroria.ui.common.util.UIUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An instance keeps no per-fetch state in fields: every temporary file, process and flag used by
 * fetch lives in its locals, so the only instance state is the configuration, the reader field and
 * the disposed flag.
 */
public class OutlookContactsImporter
  implements IExternalContactsImporter 
{
  private static final Logger logger = Logger.getLogger(OutlookContactsImporter.class);
  
  private static final String OPERATION_NAME = "Outlook import"; 
  /**
   * Used for every cancellation, whether it comes from the monitor through checkCancellation or
   * from a No answer in the waiting dialog.
   */
  private static final String ERROR_MSG_OPERATION_CANCELLED = "Outlook import cancelled";
  private static final String ERROR_MSG_OPERATION_ERROR = "Outlook import error";
  private static final String ERROR_MSG_OPERATION_INTERRUPTED = "Outlook import interrupted";
  
  /**
   * May be null; fetch checks it first and throws a configuration FetchException before touching
   * the monitor or starting any process.
   */
  private final OutlookContactSourceConfig config;
  
  private FileReader fileReader = null;
  
  private boolean isDisposed = false;
  
  public OutlookContactsImporter(OutlookContactSourceConfig configuration_) {
    config = configuration_;
  }

  /**
   * Closes the reader field if set, swallowing any IOException from close, then clears it, so a
   * second call does not close it again.
   */
  public void dispose() {
    if(fileReader != null) {
      try { fileReader.close(); } catch(IOException ioe) {}
      fileReader = null;
    }
    isDisposed = true;
  }
  
  /**
   * Returns the parsed contacts, or throws FetchException on missing configuration, cancellation,
   * adaptor start failure or early exit, interruption, a missing output file or a read or parse
   * error. The monitor must not be null, as it is used without a check.
   */
  @SuppressWarnings("unchecked")
  public Collection<OutlookContact> fetch(long syncNum_, final IProgressPresenter aProgressMonitor_) throws FetchException
  {
    if(config == null) {
      throw new FetchException("sync.error.configuration", "Null configuration.");
    }
    
    if(logger.isDebugEnabled()) logger.debug("Starting " + OPERATION_NAME);

    // Checked before beginTask and before the try block, so a fetch cancelled in advance throws
    // without starting a task and without reaching the finally block's call to done.
    checkCancellation(aProgressMonitor_);
    // Two units of work: one reported when the output file appears and one after the contacts are
    // parsed.
    aProgressMonitor_.beginTask("Fetching Outlook contacts from folder " + config.getFolderPath(), 2);
    
    //read the set of contacts
    File tempFileToRetFiles = null;
    File renamedTempFileToRetFiles = null;
    Process adaptor = null;
    try {
      // May throw Utils.NoAdaptorProgramFoundException, which the outer catch logs and rethrows as
      // a generic FetchException carrying its message.
      String strPathToSelroriaAdaptorProgram = Utils.getAdaptorProgramPath();
    
      // The polling loop treats the appearance of this file as completion, so it must not exist
      // before the adaptor writes it.
      tempFileToRetFiles = Utils.getTempFile();
      
      try
      {
        //invoke the adaptor program
        StringBuilder strBufCmdLine = new StringBuilder();
        // With syncNum_ 42 and subfolder search on, the result is: <adaptor path> -o 42 "<folder
        // path>" "<temp file path>" -r.
        strBufCmdLine.append(strPathToSelroriaAdaptorProgram).append(" -o ").append(syncNum_).append(" \"");
        strBufCmdLine.append(config.getFolderPath()).append("\" \"").append(tempFileToRetFiles.getAbsolutePath()).append("\"");
        // The -r flag goes last, after both quoted paths, and only when subfolders are to be
        // searched.
        if(config.shouldSearchSubfolders()) {
          strBufCmdLine.append(" -r");
        } 
        
        if(logger.isDebugEnabled()) logger.debug("invoking " + strBufCmdLine.toString());
        
        //check for cancellation before launching the adaptor program
        checkCancellation(aProgressMonitor_);
        
        // Completion is detected by the output file appearing; an adaptor that ends without
        // writing it fails the import.
        adaptor = Utils.drain(Runtime.getRuntime().exec(strBufCmdLine.toString())); 
        
        if(logger.isDebugEnabled()) logger.debug(strPathToSelroriaAdaptorProgram + " invoked.");
        
        //Poll until the adaptor program has written its output file
        int sleepInterval = 500; //milliseconds
        // At 500 ms a pass, 360 passes is about 3 minutes before the first keep-waiting dialog.
        int warnInterval = 360;
        // 1200 passes is about 10 minutes; a second dialog is offered then unless the first is
        // still open.
        int acceptReplyInterval = 1200; 
        // Counts passes, not elapsed time, so the thresholds are approximate: each pass adds its
        // checks to the 500 ms sleep.
        int counter = 0;
 
        // These are atomic holders so the anonymous Runnables can set values that this loop
        // reads. The writes happen on the UI thread and the reads on this thread.
        final AtomicBoolean abortByUser = new AtomicBoolean(false);
        // True only while the first dialog is open, so the 10-minute check does not open a second
        // dialog on top of it.
        final AtomicBoolean dialogShown = new AtomicBoolean(false);
        
        //While there is no Outlook reply 
        while (!tempFileToRetFiles.exists() && counter < Integer.MAX_VALUE - 50)
        {
          // The monitor is checked on every pass, so a cancel through it is noticed within about
          // half a second. The counter limit in the loop condition keeps counter++ from
          // overflowing; at 500 ms a pass it would take over thirty years to reach.
          checkCancellation(aProgressMonitor_); 
          
          // The adaptor ended without writing its output file
          if (!adaptor.isAlive() && !tempFileToRetFiles.exists()) {
            // The file is tested again because the adaptor may write it and exit between the loop
            // condition and isAlive; exitValue does not throw here because the process is known to
            // have ended.
            throw new FetchException("sync.error.generic", "Outlook import failed: " + strPathToSelroriaAdaptorProgram + " exited with " + adaptor.exitValue());
          }
          
          //Check if operation is being cancelled
          if (abortByUser.get()) {
        	// Marking the monitor cancelled lets the caller see the user's No as an ordinary
        	// cancellation.
        	aProgressMonitor_.setCanceled(true);
            throw new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
          }
          
          //Ask the user whether to keep waiting when the import is slow
          if(counter == warnInterval) {
            // Runs only on the pass where counter equals exactly 360, so this dialog is queued
            // once.
            aProgressMonitor_.subTask("Outlook import appears to be taking longer than usual.");
           
            // asyncExec returns at once, so the loop keeps polling while the dialog waits on the
            // UI thread; the answer reaches the loop only through abortByUser.
            UIUtil.getTheDisplay().asyncExec(new Runnable() {
            	public void run() {
            		MessageDialog dlg = new MessageDialog(UIUtil.getDisplayShell(),
            			"Do yan want to keep waiting?", ImageUtil.getDefaultIconImage(), 
            			"Fetching Outlook contacts appears to be taking a long time. "+
            			"There are several causes for this for you to investigate. \n\n" +
                        "  1. Often this occurs because there is an error dialogue box open waiting for you to action " +
                        "which has gone behind other windows. \n\n" +
                        "  2. It may be because you have a large number of contacts which may result in fetching taking 3+ minutes to complete.\n\n" +
                        "  3. Outlook may in parallel be syncing changes to other contact sources, such as Activesync, " +
                        "which will slow the Selroria sync process down. \n\n" +
                        "If after investigating these causes you think there is a problem click No to cancel this import operation. " +
                        "Please let us know by giving us feedback.",
	                       		MessageDialog.WARNING, 
	               				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
	               				0);
            		// Set before open, which blocks this runnable until the user answers, so
            		// dialogShown stays true for as long as the dialog is visible.
            		dialogShown.set(true);
            		int answer = dlg.open();
            		// Any result other than button index 0, the Yes label, counts as a request to
            		// stop waiting.
            		if(answer != 0) { abortByUser.set(true); }
            		dialogShown.set(false);
            	}
           });
          } else if(counter == acceptReplyInterval) {
            aProgressMonitor_.subTask("Outlook import appears to be taking a long time.");
            
            // If the first dialog is still open at the 10-minute mark, only the subtask text
            // changes.
            if(!dialogShown.get()) {
	            UIUtil.getTheDisplay().asyncExec(new Runnable() {
	            	public void run() {
	            		MessageDialog dlg = new MessageDialog(UIUtil.getDisplayShell(),
	            			"Do yan want to keep waiting?", ImageUtil.getDefaultIconImage(), 
	            			"Fetching Outlook contacts appears to be taking a long time. "+
	            			"There are several causes for this for you to investigate. \n\n" +
	                        "  1. Often this occurs because there is an error dialogue box open waiting for you to action " +
	                        "which has gone behind other windows. \n\n" +
	                        "  2. It may be because you have a large number of contacts which may result in fetching taking 3+ minutes to complete.\n\n" +
	                        "  3. Outlook may in parallel be syncing changes to other contact sources, such as Activesync, " +
	                        "which will slow the Selroria sync process down. \n\n" +
	                        "If after investigating these causes you think there is a problem click No to cancel this import operation. " +
	                        "Please let us know by giving us feedback.",
		                       		MessageDialog.WARNING, 
		               				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
		               				0);
	            			// As with the first dialog, only the Yes button leaves abortByUser
	            			// false.
	            			int answer = dlg.open();
	            			if(answer != 0) { abortByUser.set(true); }
	            	}
	           });
            }
          } 
          
          //Check if operation is being cancelled
          if (abortByUser.get()) {
            // Checked again after the dialog branches because the UI thread can set the flag at
            // any moment; an answer given during this pass is acted on before the sleep.
            aProgressMonitor_.setCanceled(true);
            throw new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
          }
          
          counter++;
          
          try {
            Thread.sleep(sleepInterval);
          } catch(InterruptedException ie) {
            // An interrupt ends the wait; the finally block then stops the adaptor, since its
            // output does not exist yet.
            throw new FetchException(ERROR_MSG_OPERATION_INTERRUPTED, ie);
          }
        }
        
        // Reached when the output file exists or when the counter limit ends the loop; the file
        // test below tells the two apart.
        aProgressMonitor_.worked(1);
        
      } catch (IOException ioe) {
        // Wraps an IOException, such as Runtime.exec failing to start the adaptor, as a generic
        // operation error.
        throw new FetchException(ERROR_MSG_OPERATION_ERROR, ioe);
      }
      
      // Catches a cancel made on the monitor after the loop's last check but before the file is
      // read.
      checkCancellation(aProgressMonitor_);

      // True only when the loop ended on the counter limit rather than on the file appearing.
      if(!tempFileToRetFiles.exists()) {
        throw new FetchException("sync.error.generic", "Outlook import timeout");
      }
      
      try {
        //Continually attempt to rename the temp file to get round a lingering lock on it
        final int renameAttempts = 200; 
        // Up to 200 tries 50 ms apart give about 10 seconds for the rename; if every try fails the
        // loop ends and the file is read under its original name.
        int counter = 0;

        File renamedTempFile = Utils.getTempFile();
        
        while(counter < renameAttempts)
        {
          // On success tempFileToRetFiles points at the renamed file, so the load and the cleanup
          // in finally both use the new name.
          if(tempFileToRetFiles.renameTo(renamedTempFile)) {
            tempFileToRetFiles = renamedTempFile;
            break;
          } else {
            counter++;
            Thread.sleep(50);
          }
        }
      } catch(InterruptedException ie) {
        throw new FetchException(ERROR_MSG_OPERATION_INTERRUPTED, ie);
      }
      
      checkCancellation(aProgressMonitor_);
      
      try {
        // The category flag from the configuration is passed through to each parsed contact.
        Collection<OutlookContact> contacts = loadContacts(tempFileToRetFiles.getPath(), config.shouldCreateAudiencedFromCategories());
        aProgressMonitor_.worked(1);
        return contacts; 
      
      } catch(FileNotFoundException fnfe) {
        // this really shouldn't happen!
        logger.error("CHECKME: File not found: " + tempFileToRetFiles, fnfe);
        // Wrapped without a message key, unlike the errors thrown with sync error keys above.
        throw new FetchException(fnfe);
        
      } catch(XmlPullParserException xppe) {
        logger.error("Error reading file: " + tempFileToRetFiles, xppe);
        throw new FetchException(xppe);
        
      } catch(IOException ioe) {
        logger.error("Error reading file: " + tempFileToRetFiles, ioe);
        throw new FetchException(ioe);
      }
    } catch(Utils.NoAdaptorProgramFoundException nape) {
      // The adaptor lookup failure is logged and reported under the generic error key with the
      // exception's own message.
      logger.error("No adapter program found: " + nape.getMessage());
      throw new FetchException("sync.error.generic", nape.getMessage());
    
    } finally {
      // An adaptor still running without having written its output was cancelled: stop it.
      if(adaptor != null && !tempFileToRetFiles.exists()) adaptor.destroy();
      try { if(renamedTempFileToRetFiles != null && renamedTempFileToRetFiles.exists()) renamedTempFileToRetFiles.delete(); } catch(Exception e) {}
      // Deletes the output under its current name; any exception is ignored so it cannot replace
      // one already thrown.
      try { if(tempFileToRetFiles != null && tempFileToRetFiles.exists()) tempFileToRetFiles.delete(); } catch(Exception e) {}
      // Reached on every path that entered the try, including cancellations and errors.
      aProgressMonitor_.done();
    }
  }
  
  public boolean isDisposed() {
    return isDisposed;
  }
  
  /**
   * Turns a cancelled monitor into the cancellation FetchException; fetch calls it between stages
   * and on every poll.
   */
  private void checkCancellation(IProgressPresenter progressMonitor) throws FetchException {
    if(progressMonitor.isCanceled()) {
      throw new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
    }
  }
  
  /**
   * Returns contacts in file order, skipping null results. A parse error while reading the first
   * contact escapes from the iterator's constructor; a later one only ends the iteration, so the
   * list can hold just the contacts before the bad one.
   */
  protected Collection<OutlookContact> loadContacts(String fileName, boolean fetchCategories) 
      throws FileNotFoundException, IOException, XmlPullParserException
  {
    FileReader fileReader = null;
    BufferedReader bufferedReader = null;
    try {
    fileReader = new FileReader(fileName);
    bufferedReader = new BufferedReader(fileReader);
    
    Collection<OutlookContact> contacts = new LinkedList<OutlookContact>();

    // The constructor already reads the first contact, so a malformed start of file throws here.
    XmlContactsIterator iter = new XmlContactsIterator(bufferedReader, fetchCategories); 
    
    while(iter.hasNext()) {
      OutlookContact contact = iter.next();
      // next returns null rather than throwing once nothing is buffered, hence this check.
      if(contact != null) {
        contacts.add(contact);
      }
    }
    
    return contacts;
    
    } finally {
      // The buffered reader is closed first, then the file reader; close errors are ignored so
      // they cannot mask the result or an exception in flight.
      try { if(bufferedReader != null) bufferedReader.close(); } catch(Exception e) {}
      try { if(fileReader != null) fileReader.close(); } catch(Exception e) {}
    }
  }
}
