/*
 * Exports a collection of contacts to an Outlook contact folder through an external adaptor
 * program, and records the entry ids Outlook assigns to newly added contacts. deposit wraps
 * doExport so that any failure reaches the caller as a DepositException, and the progress
 * presenter is closed in every case. doExport writes every contact, rendered by createProperties,
 * to a temporary XML file. It then runs the adaptor with the folder path, that input file and a
 * result file path, and polls every half second until the result file appears, asking the user
 * whether to keep waiting at three and ten minutes. The result is parsed by XmlExportResult, each
 * added contact's id is linked to its new entry id through the recorder, and the finally block
 * deletes the temporary files.
 */
package com.selroria.sync.outlook.out;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.StringUtil;
import com.selroria.internal.sync.outlook.ContactItemProcessorRegistry;
import com.selroria.internal.sync.outlook.JocPlugin;
import com.selroria.sync.DepositException;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.outlook.ItemEntryIdProcessor;
import com.selroria.sync.outlook.ItemExporter;
import com.selroria.sync.outlook.Messages;
import com.selroria.sync.outlook.OutOfOutlookSpaceException;
import com.selroria.sync.outlook.model.OutlookContactSourceConfig;
import com.selroria.sync.outlook.util.Utils;
import com.selroria.ui.common.util.ImageUtil;
import com.selroria.ui.common.util.UIUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The exporter renders Outlook contact properties from contacts.
 * Contact items whose value is null will not be exported.
 *
 */
public class OutlookContactsExporter implements IExternalContactsExporter
{
   private static final Logger logger = Logger.getLogger(OutlookContactsExporter.class);
   private static final String OPERATION_NAME ="Outlook export";
   private static final String ERROR_MSG_OPERATION_CANCELLED = "Outlook export cancelled";
   private static final String ERROR_MSG_OPERATION_ERROR = "Outlook export error";
   private static final String ERROR_MSG_OPERATION_INTERRUPTED = "Outlook export interrupted";
   
   /**
    * Supplies the Outlook folder path and the backup flag used to build the adaptor command line.
    */
   private final OutlookContactSourceConfig config;

   public OutlookContactsExporter(OutlookContactSourceConfig cfg) {
      config = cfg;
   }

   /**
    * Shows the warning dialog on the UI thread with syncExec and blocks until it closes; returns
    * true only for OK_ID, so closing the dialog any other way declines the export.
    */
   public boolean confirmExport(final IExportStrategy exportStrategy)
   {   
      assert exportStrategy != null;
      // A one-element array lets the anonymous Runnable hand the dialog's return code back,
      // because a captured local must be effectively final.
      final int[] result = new int[1];
      UIUtil.getTheDisplay().syncExec(new Runnable() {
         public void run() {
            OutlookSyncWarningDialog dialog = new OutlookSyncWarningDialog(UIUtil.getTheDisplay().getActiveShell(), exportStrategy);
            result[0] = dialog.open();
         }
      });

      if (result[0] == IDialogConstants.OK_ID) {
         return true;
      }
      return false;
   }

   /**
    * @return Status
    */
   public IStatus deposit(Collection<IExportableContact> contacts, IExportStrategy exportStrategy, IExtEntryIdRecorder entryIdRecorder, IProgressPresenter progress) throws DepositException
   {
      assert exportStrategy != null;
      // A DepositException passes through unchanged, any other exception is wrapped as a generic
      // export error, and progress.done() runs on every path, so callers get either a status or a
      // DepositException.
      try {
         return doExport(contacts, exportStrategy, entryIdRecorder, progress);
      }
      catch (DepositException e) {
         throw e;
      }
      catch (Exception e) {
         throw new DepositException(ERROR_MSG_OPERATION_ERROR, e);
      }
      finally {
         progress.done();
      }
   }

   /**
    * Returns an OK status whose message gives the updated, added and deleted counts; every
    * failure, cancellation or timeout is thrown as a DepositException rather than returned as a
    * status.
    */
   private IStatus doExport(Collection<IExportableContact> contacts, IExportStrategy exportStrategy, IExtEntryIdRecorder entryIdRecorder, IProgressPresenter progress) throws DepositException
   {
      progress.beginTask("Exporting to "+Messages.getString("OutlookContactSource.DisplayName"), 3);  // 1 for rendering items + 1 for invoking the external process + 1 for post-processing 
      
      // Stays null until the result file has been read successfully, which is the only place it is
      // assigned.
      Status status = null;
      File outputFile = null;
      // Both temp file paths exist before the adaptor starts, so it can be told where to write its
      // result and the wait loop can poll that path for existence.
      final File tempFromFile = Utils.getTempFile();
      File tempResultFile = Utils.getTempFile();
      // Declared outside the try so the outer finally can stop the adaptor if the method leaves
      // before the result file exists.
      Process adaptor = null;
      try {         
         // # create XML file 
         FileWriter fileWriter = null;
         try {
            fileWriter = new FileWriter(tempFromFile);
            XmlContactsWriter xmlWriter = new XmlContactsWriter(new BufferedWriter(fileWriter));
            // Passing 0 writes the root element without a baseTimestamp attribute, since the
            // writer only adds it for values above zero.
            xmlWriter.setup(0);
            
            progress.subTask("Preparing data...");
            for (IExportableContact contact : contacts) {
               // Checked per contact, so a cancel during preparation stops the export before the
               // adaptor is ever started.
               checkCancellation(progress);
               
               if (logger.isDebugEnabled()) 
                  logger.debug("Preparing "+contact);
               
               // render the contact into properties
               final AttributedContactProperties contactProperties = createProperties(contact);
               xmlWriter.write(contactProperties);
               
               if (logger.isDebugEnabled())
                  logger.debug("Prepared "+contact+"("+contactProperties.size()+" items)");
            }
            // Closes the root element and flushes the buffer so the file is complete before the
            // adaptor reads it; the FileWriter itself is closed in the finally below.
            xmlWriter.finishUp();
            
            if (logger.isDebugEnabled()) 
               logger.debug("Preparation done.");
         }
         catch (IOException e) {
            throw new DepositException(ERROR_MSG_OPERATION_ERROR, e);
         }
         finally {
            try {
               // Close failures are swallowed so they cannot mask an exception already thrown from
               // the writing block.
               if (fileWriter != null)
                  fileWriter.close();
            }
            catch (IOException ignored) {
            }
         }
         progress.worked(1);
         
         // # invoke EXE
         String adaptor_path = null; 
         try {
            progress.subTask("Exporting...");
            
            // Throws NoAdaptorProgramFoundException, caught below, when no adaptor program can be
            // located.
            adaptor_path = Utils.getAdaptorProgramPath();
            
            // prepare command string
            StringBuilder cmd = new StringBuilder();
            cmd.append(adaptor_path);
            cmd.append(" -i 0");
            cmd.append(" \"").append(config.getFolderPath());    // path to Outlook contact folder 
            cmd.append("\" \"").append(tempFromFile);            // param-2 : name of file from which we read the contacts
            cmd.append("\" \"").append(tempResultFile);          // param-3 : name of file to which Outlook will write its result to
            cmd.append("\"");
            if (config.shouldBackupContacts())
               cmd.append(" -b");
            // -w is only appended together with -d, so the delete warning never reaches the
            // adaptor without deletion propagation.
            if (exportStrategy.shouldPropagateContactDeletion()) {
               cmd.append(" -d");
               if (exportStrategy.shouldWarnDeleteContacts())
                  cmd.append(" -w");
            }
            
            if (logger.isDebugEnabled())
               logger.debug("invoking "+cmd.toString());
            
            // Completion is detected by the result file appearing; an adaptor that ends without
            // writing it fails the export.
            adaptor = Utils.drain(Runtime.getRuntime().exec(cmd.toString()));
            
            if (logger.isDebugEnabled())
               logger.debug(adaptor_path + " invoked.");
         }
         catch (IOException e) {
            throw new DepositException(ERROR_MSG_OPERATION_ERROR, e);
         }
         catch (Utils.NoAdaptorProgramFoundException e) {
            logger.error("No adapter program found: " + e.getMessage());
            throw new DepositException("No adapter program found", e);
         }
         
         // # wait for process to finish
         final int POLL_INTERVAL_MS = 500;
         final int WAIT_TIME_RETRY_TIP_LEN = 360;          // 0.5*360 = 3 minutes
         final int WAIT_TIME_GIVE_UP_CONTINUE_LEN = 1200;  // 0.5*1200 = 10 minutes
         // Counts completed sleeps; the first prompt fires when it equals 360 (360 × 0.5 s = 3
         // minutes) and the second at 1200 (10 minutes), each once because the counter only rises.
         int poll_count = 0;
         // Both flags are written by the dialog Runnables on the UI thread and read here on the
         // worker thread, which is why they are atomic.
         final AtomicBoolean user_chose_to_stop = new AtomicBoolean(false);  // using a holder, so that the object reference is constant but its value can change
         final AtomicBoolean user_conf_dialog_showing = new AtomicBoolean(false);  // using a holder, so that the object reference is constant but its value can change
         // the upper bound keeps poll_count from overflowing
         while (!tempResultFile.exists() && poll_count < Integer.MAX_VALUE - 50) {
            // Each pass checks, in order, the progress cancel flag, an adaptor that exited without
            // writing a result, and a No answer from an earlier prompt.
            checkCancellation(progress);
            // The adaptor ended without writing its result file
            if (!adaptor.isAlive() && !tempResultFile.exists()) {
               // exitValue can be read here without throwing, because isAlive has just returned
               // false.
               throw new DepositException("Outlook export failed: " + adaptor_path + " exited with " + adaptor.exitValue());
            }
            // The stop flag is read both before and after the prompt branches, so a No given while
            // this thread slept is acted on at the start of the next pass.
            if (user_chose_to_stop.get()) {
               progress.setCanceled(true);
               throw new DepositException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
            }
            
            // check whether the waiting has taken too long
            if (poll_count == WAIT_TIME_RETRY_TIP_LEN) {
               progress.subTask("Outlook export appears to be taking longer than usual.");
               
               // prompt user for cancelling from here
               final Display display = UIUtil.getTheDisplay();
               // asyncExec returns at once, so polling continues while the dialog is open; if the
               // result file appears first, the loop ends and the later answer is never read.
               display.asyncExec(new Runnable() {
                  public void run() {
                     MessageDialog dialog = new MessageDialog(
                          UIUtil.getDisplayShell(), 
                          "Do yan want to keep waiting?", 
                          ImageUtil.getDefaultIconImage(),
                          "Exporting to Outlook appears to be taking a long time. There are " +
                          "several causes for this for you to investigate. \n\n " +
                          " 1. Often this occurs because there is a dialogue box open waiting for you " +
                          "to action which has gone behind other windows. \n\n " +
                          " 2. It may be because you have a large number of contacts which may result in " +
                          "syncing taking 3+ minutes to complete.\n\n " +
                          " 3. Outlook may in parallel be syncing changes to other contact sources, such " +
                          "as Activesync, which will slow the Selroria sync process down. \n\n" +
                          "If after investigating these causes you think there is a problem click No to cancel this export operation. Please let us know by giving us feedback.",
                          MessageDialog.WARNING, 
                          new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
                          0) ;
                     // Set only for the duration of open(), which blocks the UI thread until the
                     // user answers; the ten-minute branch reads it.
                     user_conf_dialog_showing.set(true);
                     // Button index 0 is Yes, keep waiting; any other return code, including
                     // closing the dialog, requests a stop.
                     if(0 != dialog.open()) 
                        user_chose_to_stop.set(true);
                     user_conf_dialog_showing.set(false);
                  }
               });
            }
            else if (poll_count == WAIT_TIME_GIVE_UP_CONTINUE_LEN) {            
               progress.subTask("Outlook export appears to be taking a long time.");
               
               // only prompt again if the first prompt is not still open
               if (!user_conf_dialog_showing.get()) {
               	  final Display display = UIUtil.getTheDisplay();
               	  display.asyncExec(new Runnable() {
               		  public void run() {
               			 MessageDialog dialog = new MessageDialog(
               					 UIUtil.getDisplayShell(),
               					 "Do yan want to keep waiting?", 
               					 ImageUtil.getDefaultIconImage(),
               					 "Exporting to Outlook appears to be taking a long time. There are " +
               					 "several causes for this for you to investigate. \n\n " +
               					 " 1. Often this occurs because there is a dialogue box open waiting for you " +
               					 "to action which has gone behind other windows. \n\n " +
               					 " 2. It may be because you have a large number of contacts which may result in " +
               					 "syncing taking 3+ minutes to complete.\n\n " +
               					 " 3. Outlook may in parallel be syncing changes to other contact sources, such " +
               					 "as Activesync, which will slow the Selroria sync process down. \n\n" +
               					 "If after investigating these causes you think there is a problem click No to cancel this export operation. Please let us know by giving us feedback.",
               					 MessageDialog.WARNING, 
               					 new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
               					 0) ;
               			 // Same handling as the first prompt: only Yes keeps waiting.
               			 if (0 != dialog.open()) 
               				 user_chose_to_stop.set(true);
               		  }
               	  });
               }
            }
            if (user_chose_to_stop.get()) {
               progress.setCanceled(true);
               throw new DepositException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
            }
            
            // Incremented before the sleep, so the prompt checks see 0, 1, 2, … and the value 360
            // is first seen after 360 sleeps of 500 ms.
            ++poll_count;
            
            try {
               Thread.sleep(POLL_INTERVAL_MS); 
            }
            catch (InterruptedException ex) {
               // Interruption aborts the export; the outer finally then stops the adaptor if no
               // result file exists yet.
               throw new DepositException(ERROR_MSG_OPERATION_INTERRUPTED, ex);
            }
         }
         progress.worked(1);
         
         // Catches a cancel requested during the final sleep, before any result is processed.
         checkCancellation(progress);
         
         // # check the result text file for program execution status
         if (!tempResultFile.exists()) {
             // A normal loop exit without the file only happens once poll_count reaches its upper
             // bound, and that case is reported as a timeout.
             throw new DepositException("Outlook export timeout");
         }

         progress.subTask("Finishing up...");
         
         // # rename the result file 
         try {
            // Tries the rename up to 200 times, 50 ms apart (200 × 50 ms = about 10 seconds),
            // because the adaptor may still hold the file open; if no attempt succeeds, the
            // original path is read as is.
            final int wait_tries = 200;
            int i = 0;
            final File tempResultFile2 = Utils.getTempFile();
            for(; i<wait_tries; ++i) { 
               // wait for Outlook to release the file
               if (tempResultFile.renameTo(tempResultFile2)) { 
                  // Reassigning makes the reader below, the destroy check and the final delete all
                  // use the renamed file.
                  tempResultFile = tempResultFile2;
                  break;
               }
               Thread.sleep(50);
            }
         }
         catch (InterruptedException e) {
            throw new DepositException(ERROR_MSG_OPERATION_INTERRUPTED, e);
         }
         
         checkCancellation(progress);
         
         // # read the result file and write the new Outlook EIDs to the corresponding contacts
         FileReader fileReader = null;
         try {
            fileReader = new FileReader(tempResultFile);
            XmlExportResult export_result = new XmlExportResult();
            // init parses the whole result before any count or map is read.
            export_result.init(new BufferedReader(fileReader));

            // For example: "Export to outlook succeeded: updated=2, added=1, deleted=0".
            final String status_str = "Export to outlook succeeded: updated="+export_result.countUpdated()
                     + ", added=" +  export_result.countAdded() + ", deleted="+export_result.countDeleted();
            if (logger.isDebugEnabled()) {
               logger.debug(status_str);
               logger.debug("Storing the id to entryId correspondence for the " + export_result.countAdded() + " added contacts");
            }

            // propogate back to the local Contacts:
            //               - the entryIds of the added Outlook contacts are saved in their respective localId's
            final Map<Integer, String> addedContactsId2EntryIdMap = export_result.getAddedContactsId2EntryIdMap();
            // Only created contacts with a positive id reach this map, so updated and deleted
            // contacts leave the recorder untouched; the key is the id attribute the adaptor
            // reported and the value its EntryID.
            for (Map.Entry<Integer, String> newItem : addedContactsId2EntryIdMap.entrySet()) {
               entryIdRecorder.link(newItem.getKey(), newItem.getValue());
            }
            
            progress.worked(1);
            
            // The status uses the plugin bundle's symbolic name as its plugin id and the count
            // summary as its message.
            status = new Status(IStatus.OK, JocPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK, status_str, null);
         }
         catch (final FileNotFoundException e) {
            logger.error("CHECKME: File not found: " + tempResultFile, e);
            throw new DepositException("Outlook export error reading result at " + tempResultFile, e);
         }
         catch (XmlPullParserException e) {
            logger.error("Error reading file: " + tempResultFile, e);
            throw new DepositException("Outlook export error reading result at " + tempResultFile, e); 
         }
         catch (IOException e) {
            logger.error("Error reading file: " + tempResultFile, e);
            throw new DepositException("Outlook export error reading result at " + tempResultFile, e);
         }
         finally {
            try {
               if (fileReader != null)
                  fileReader.close();
            }
            catch (IOException ignored) {
            }
         }
      }
      finally {
         // An adaptor still running without having written its result was cancelled: stop it, so
         // that it changes Outlook no further.
         if (adaptor != null && !tempResultFile.exists())
            adaptor.destroy();
         // delete temp files
         try { 
            if (outputFile != null && outputFile.exists()) 
               outputFile.delete(); 
         }
         catch (Exception e) {
            // exception safe
         }
         // Each delete has its own try so that failing to remove one temp file does not stop
         // removal of the others.
         try { 
            if (tempFromFile.exists()) 
               tempFromFile.delete(); 
         }
         catch (Exception ignored) {
            // exception safe
         }
         try { 
            // After a successful rename this is the renamed file; if every rename failed, it is
            // the original result path.
            if (tempResultFile.exists()) 
               tempResultFile.delete();
         }
         catch (Exception ignored) {
            // exception safe
         }
      }
      
      // Non-null here, because every path that leaves status unset throws before reaching this
      // line.
      return status;
   }


   /**
    * Builds the properties for one contact: its local id, its existing external entry id if it has
    * one, a FileAs value from the personal identifier, then whatever each item's registered
    * exporter sets. Items with a null type or value, items with no exporter for their qualifier or
    * for a null qualifier, and items whose exporter throws one of the two caught exceptions are
    * left out, so the result may describe fewer items than the contact holds.
    */
   public AttributedContactProperties createProperties(IExportableContact contact) 
   {
      final AttributedContactProperties contactProperties = new AttributedContactProperties(contact.getId());
      // only set the contact entryId for outlook if we have one
      if (!StringUtil.isNull(contact.getExtEntryId()))
         contactProperties.setEntryId(contact.getExtEntryId());
      
      final String personalIdentifier = contact.getPersonalIdentifier();
      // An identifier starting with "Unnamed_", such as "Unnamed_7", is not sent as FileAs; any
      // other non-null identifier is.
      if (!StringUtil.isNull(personalIdentifier) && !personalIdentifier.startsWith("Unnamed_"))
         contactProperties.put("FileAs", personalIdentifier);
         
      for (IExportableContactItem item : contact.getItems()) {
         
         // Ignore nulls, not necessary to render the empty items to the adaptor
         if (item.getItemType() == null || item.getItemValue() == null)
            continue;
         
         // get appropriate exporter 
         ItemExporter exporter = ContactItemProcessorRegistry.getInstance().getContactItemExporter(item.getItemType(), item.getItemQualifier());
         // Falls back to the exporter registered for the type with a null qualifier; an item
         // matching neither lookup is skipped.
         if (exporter == null) { 
            // for the case of unqualified Internal Qualifiers
            exporter = ContactItemProcessorRegistry.getInstance().getContactItemExporter(item.getItemType(), null);
            if (exporter == null) {
               continue;
            }
         }
         
         // A failure on one item is logged at debug level and swallowed, so only that item is
         // lost; its entry id is only set after setItemValue returns without an exception.
         try {
            // this sets the item value into the properties
            exporter.setItemValue(contactProperties, item.getItemValue());
            
            // if this item has an exiting Outlook entry id, then record it so that the appropriate update occurs
            if (!StringUtil.isNull(item.getExtEntryId()) && exporter instanceof ItemEntryIdProcessor) {
               ((ItemEntryIdProcessor)exporter).setEntryID(contactProperties, item.getExtEntryId());
            }
         }
         catch (IllegalArgumentException e) {
            if (logger.isDebugEnabled()) {
               logger.debug("Error set value to outlook", e);
            }
         }
         catch (OutOfOutlookSpaceException e) {
            if (logger.isDebugEnabled()) {
               logger.debug("Error set value to outlook", e);
            }
         }
      }

      return contactProperties;
   }
   
   /**
    * Holds no resources between exports; each doExport call creates and deletes its own temp
    * files.
    */
   public void dispose()
   {
      // nothing
   }   
   
   /**
    * Throws the same "sync.operation.cancelled" DepositException that the wait loop throws after a
    * No answer, so callers see a single kind of cancellation.
    */
   private void checkCancellation(IProgressPresenter progress) throws DepositException
   {
      if (progress.isCanceled())
         throw new DepositException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
   }
}
// eof
