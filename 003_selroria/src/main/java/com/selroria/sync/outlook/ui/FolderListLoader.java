package com.selroria.sync.outlook.ui;

import com.selroria.sync.FetchException;
import com.selroria.sync.outlook.Messages;
import com.selroria.sync.outlook.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Utility class that fetches the list of contact and email folders in
 * Outlook.
 * <p>
 * The singleton instance of this class will only launch the adaptor program once to
 * extract the list of folders. Subsequent fetch
 * operations will simply return the list retrieved from the initial
 * fetch. Folders are only reloaded when a refresh is requested.
 */
public class FolderListLoader {

  /** Logger instance. */
  private static final Logger logger = Logger.getLogger(FolderListLoader.class);

  /** Operation name for data pull activity. */
  private static final String OPERATION_NAME = "Outlook folder list fetch";

  /** Error message for cancelled fetch operation. */
  private static final String ERROR_MSG_OPERATION_CANCELLED = OPERATION_NAME
      + " cancelled";

  /** Error message for failed fetch operation. */
  private static final String ERROR_MSG_OPERATION_ERROR = OPERATION_NAME
      + " error";

  /** Folder list loader singleton. */
  private static final FolderListLoader instance = new FolderListLoader();

  /** Operation cancelled exception. */
  private static final FetchException OP_CANCELLED_EXCEPTION = new FetchException(
      "sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);

  /**
   * Injected so the adaptor path lookup can be replaced; the singleton uses
   * Utils.getAdaptorProgramPath.
   */
  private final IAdaptorProgramLocator adaptorLocator;
  
  /**
   * Null means "never loaded"; after a failed load it holds an empty list, so isLoaded is true and
   * no retry happens until a refresh.
   */
  private OutlookFolderList folderList = null;

  /**
   * Singleton instance
   * 
   * @return The FolderListLoader instance
   */
  public static final FolderListLoader getInstance() {
    return instance;
  }

  private FolderListLoader() {
    this(new IAdaptorProgramLocator() {
      public String getAdaptorProgramPath() throws Utils.NoAdaptorProgramFoundException {
      return Utils.getAdaptorProgramPath();
      }
    });
  }
  
  public FolderListLoader(IAdaptorProgramLocator adaptorLocator) {
    this.adaptorLocator = adaptorLocator;
  }
  
  /**
   * Gets the contact folder list from Outlook. If refresh is true or the list of
   * folders was not yet loaded, then it loads the folders with the adaptor program.
   * 
   * @param monitor
   *          The progress monitor to report the progress of this operation.
   * @param refresh
   *          If true, then it forces a refresh of the list of folders from
   *          Outlook.
   * 
   * @return The contact folder list retrieved from Outlook.
   */
  synchronized List<String> getContactFolders(final IProgressMonitor monitor,
      final boolean refresh) {
    loadFolders(monitor, refresh);
    // Both getters share one load, so fetching email folders also refreshes the contact folders
    // and the reverse.
    return folderList.getContactFolders();
  }

  
  synchronized List<String> getEmailFolders(final IProgressMonitor monitor, 
      final boolean refresh) {
      loadFolders(monitor, refresh);
      return folderList.getEmailFolders();
   }
  
  /**
   * 
   * @return true if the folder list is loaded or refreshed
   */
  synchronized boolean isLoaded() {
    if (folderList != null)
      return true;
    else
      return false;
  }

  /**
   * Returns the existing contact folder list. No loading is
   * performed; an empty list is returned if the folders were not yet loaded.
   * 
   * @return The list of folders stored.
   */
  synchronized List<String> getContactFolders() {
    return folderList == null ? Collections.<String>emptyList() :
      folderList.getContactFolders();
  }
  
  synchronized List<String> getEmailFolders() {
    return folderList == null ? Collections.<String>emptyList() :
      folderList.getEmailFolders();
  }

  /**
   * Loads the latest folder list from Outlook if the folders was not yet
   * loaded or if refresh is true.
   * 
   * @param monitor
   *          The progress monitor to report the progress of this operation to.
   * @param refresh
   *          If true, then loads the folder list from Outlook. If false, then
   *          it only loads the folder list from Outlook if the folders were not
   *          yet loaded.
   */
  private void loadFolders(
      final IProgressMonitor monitor,
      final boolean refresh) {
    // Runs while holding this object's lock, so a load of up to a minute or more blocks every
    // other synchronized call.
    if(folderList == null || refresh) {
      try {
        folderList = loadContactFoldersFromOutlook(
            adaptorLocator.getAdaptorProgramPath(),
                monitor);
      } catch (Exception e) {
        logger.error(ERROR_MSG_OPERATION_ERROR,e);
        // An empty list is stored instead of null so callers never see a null folder list.
        folderList = new OutlookFolderList();
      }
    }
  }

  /**
   * Asks Outlook for the list of folders by invoking
   * the adaptor program as an async process. The retrieved list of folders is
   * returned in an instance of OutlookFolderList.
   * 
   * @param programPath
   *          The full path to the adaptor program.
   * @param monitor
   *          The progress monitor to report the progress of this operation to.
   * 
   * @throws Utils.NoAdaptorProgramFoundException
   *           Thrown when retrieval of adaptor program fails.
   * @throws FetchException
   *           Thrown when an error occurs while communicating with adapter
   *           program.
   * @throws InterruptedException
   *           Thrown when an error occurs while sleeping between attempts to
   *           check if the output file was generated.
   * 
   * @return An instance of {@link OutlookFolderList} that contains the
   *         folders retrieved from Outlook.
   */
  private static OutlookFolderList loadContactFoldersFromOutlook(
      String programPath, IProgressMonitor monitor)
    throws Utils.NoAdaptorProgramFoundException, FetchException,
    InterruptedException {

    // Three units of work: program started, output file seen, file parsed.
    monitor.beginTask("Connecting to "
        + Messages.getString("OutlookContactSource.DisplayName") + "...", 3);

    // create a temp file to receive the folder list from the adaptor program.
    File tmpFile = Utils.getTempFile();
    Process adaptor = null;

    // The outer finally always deletes the temp file and calls monitor.done, whether the load
    // succeeds, fails or is cancelled.
    try {
      StringBuffer cmdBuffer = new StringBuffer();
      cmdBuffer.append(programPath).append(
          " -f \"");
      cmdBuffer.append(tmpFile).append("\""); // output file
      if (logger.isDebugEnabled()) {
        logger.debug("invoking: " + cmdBuffer.toString());
      }

      // invoke the program to retrieve the folder list
      try {
        // The process is not waited on; completion is detected by the output file appearing, and
        // an adaptor that ends without writing it fails the load.
        adaptor = Utils.drain(Runtime.getRuntime().exec(cmdBuffer.toString()));

        if (logger.isDebugEnabled()) {
          logger.debug(programPath + " invoked.");
        }
        monitor.worked(1);
        
        // sleep until the output file shows that the program has finished.
        monitor.subTask("Retrieving a list of contact folders...");

        final int SLEEP_INTERVAL = 500;

        // guess that it will take about 15 seconds to complete.
        // we check for the existence of the temp file.
        final int SLEEP_TIMEOUT_FOR_WARNING_IN_MILLISECONDS = 15000;

        // if we're not done after this time, tell the user the fetch
        // appears to have stalled.
        final int SLEEP_TIMEOUT_UPPER_LIMIT_IN_MILLISECONDS = 60000;

        int interval = 0;
        // The bound is only against int overflow, so in practice the loop ends just when the file
        // appears, the user cancels or the adaptor ends without it; there is no real timeout.
        while (!tmpFile.exists() && interval < Integer.MAX_VALUE - 50) {
          if (monitor.isCanceled()) {
            throw OP_CANCELLED_EXCEPTION;
          }
          // The adaptor ended without writing its output file
          if (!adaptor.isAlive() && !tmpFile.exists()) {
            throw new FetchException("sync.error.fetch", programPath + " exited with " + adaptor.exitValue());
          }

          // With a 500 ms step the warning shows at interval 30 (about 15 s) and the stalled
          // message at interval 120 (about 60 s), each once.
          if (interval == SLEEP_TIMEOUT_FOR_WARNING_IN_MILLISECONDS
              / SLEEP_INTERVAL) {
            monitor
                .subTask("Outlook folder list fetch appears to be taking too long. Please continue waiting or click cancel.");
          } else if (interval == SLEEP_TIMEOUT_UPPER_LIMIT_IN_MILLISECONDS
              / SLEEP_INTERVAL) {
            monitor
                .subTask("Outlook folder list fetch appears to have stalled. Please continue waiting or click cancel.");
          }

          interval++;
          Thread.sleep(SLEEP_INTERVAL);
        }

        monitor.worked(1);

      } catch (IOException ioe) {
        String errorDetails = "Error invoking " + programPath + ": "
            + ioe.getLocalizedMessage();

        throw new FetchException("sync.error.fetch", errorDetails);
      }

      // Only reachable with the file present or after cancel, so the timeout branch is effectively
      // unused.
      if (monitor.isCanceled()) {
        throw OP_CANCELLED_EXCEPTION;
      } else if (!tmpFile.exists()) {
        throw new FetchException("sync.error.generic",
            OPERATION_NAME + " timeout");
      }

      // pause a while to finish writing the file
      Thread.sleep(500);
      if (monitor.isCanceled()) {
        throw OP_CANCELLED_EXCEPTION;
      }

      if (logger.isDebugEnabled()) {
        logger.debug("processing the folder list result from the adapter");
      }

      monitor.subTask("Processing the contact folders list...");

      // read the folder list from the temporary file
      FileReader reader = null;

      try {
        XmlFolders folders = new XmlFolders();
        reader = new FileReader(tmpFile);
        folders.init(new BufferedReader(reader));
        
        OutlookFolderList folderList = new OutlookFolderList(folders);
        monitor.worked(1);

        return folderList;

      } catch (FileNotFoundException fnf) {
        // The file can vanish between the existence check and opening it, which lands here.
        throw new FetchException("CHECKME: File not found: " + tmpFile, fnf);
      } catch (XmlPullParserException x) {
        throw new FetchException("Error reading file: " + tmpFile, x);
      } catch (IOException io) {
        throw new FetchException("Error reading file: " + tmpFile, io);
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException ioe) {
          }
        }
      }
    } finally {
      // An adaptor still running without having written its output was cancelled: stop it.
      if (adaptor != null && !tmpFile.exists()) {
        adaptor.destroy();
      }
      try {
        // delete temp file
        if (tmpFile.exists()) {
          tmpFile.delete();
        }
      } catch (Exception e) {
      }

      monitor.done();
    }
  }
}
