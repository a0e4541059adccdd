/*
 * Asks the user to confirm an Outlook export with OK and Cancel buttons, plus a checkbox that
 * turns the export warning on or off. createContents sets the title and an information message,
 * and createDialogArea lays out a short instruction text and the checkbox in a form. Each toggle
 * of the checkbox writes its state straight into the export strategy through the IInternal
 * interface, so the choice is stored whichever button then closes the dialog. confirmExport in the
 * exporter opens this dialog and treats only OK as consent.
 */
package com.selroria.sync.outlook.out;

import com.selroria.sync.IExportStrategy;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class OutlookSyncWarningDialog extends TitleAreaDialog
{
   protected Button warnAgain;
   protected Button doSync;

   /**
    * Must also implement IExportStrategy.IInternal, because the checkbox listener casts to it on
    * every toggle.
    */
   private final IExportStrategy exportStrategy;
   
   public OutlookSyncWarningDialog(Shell parentShell, IExportStrategy exportStrategy)
   {
      super(parentShell);
      this.exportStrategy = exportStrategy;
   }

   @Override
   protected Control createContents(Composite parent)
   {
      // The title and message are set after super.createContents, which creates the title area
      // these setters write into.
      final Control contents = super.createContents(parent);

      // Set the title
      setTitle("Outlook Synchronisation Warning");

      // Set the message
      setMessage("This message is warning you that you are " +
            "synchronising Contact information with Microsoft Outlook.", 
            IMessageProvider.INFORMATION);

      final Shell shell = parent.getShell();
      
      // A fixed 600 by 300 size replaces whatever size the contents would compute.
      shell.setSize(600, 300);
      
      return contents;
   }

   @Override
   protected Control createDialogArea(Composite parent)
   {
      final FormToolkit toolkit = UIUtil.getToolkit();
      final Form form = toolkit.createForm(parent);
          
      final GridData gridData = new GridData(GridData.FILL_BOTH);
      form.setLayoutData(gridData);
      
      // Layout for sections
      final FormLayout layout = new FormLayout();
      form.getBody().setLayout(layout);
      
      // The markup is parsed as form text (the second argument to setText is true), so li becomes
      // a bullet and b becomes bold.
      final StringBuffer textItem = new StringBuffer();
      textItem.append("<form>");
      textItem.append("<li>To proceed, click the <b>OK</b> button below, to cancel, click <b>Cancel</b>.</li>");
      textItem.append("<li>To change the default synchronisation behaviour, change the following setting.</li>");
      textItem.append("</form>");

      final FormText formText = UIUtil.createText(form.getBody());
      formText.setText(textItem.toString(), true, false);

      final FormData formData = new FormData();
      // The text is pinned 10 pixels from the top, left and right of the form body; the checkbox
      // is pinned to the bottom edge instead.
      formData.top = new FormAttachment(0, 10);
      formData.left = new FormAttachment(0, 10);
      formData.right = new FormAttachment(100, -10);
      formText.setLayoutData(formData);  
      
      final FormData doSyncData = new FormData();
      doSyncData.top = new FormAttachment(formText, 10);
      doSyncData.left = new FormAttachment(0, 10);
      doSyncData.right = new FormAttachment(100, -10);
      if (doSync != null)
         doSync.setLayoutData(doSyncData);

      // options
      warnAgain = toolkit.createButton(form.getBody(), "Show this warning next time you synchronise Contacts with Outlook.", SWT.CHECK);
      // Starts checked, and the strategy is only written on a toggle, so leaving the box untouched
      // writes nothing.
      warnAgain.setSelection(true);
      warnAgain.addSelectionListener(new SelectionListener()
      {
         // Routed to widgetSelected so both kinds of selection event store the same value.
         public void widgetDefaultSelected(SelectionEvent e)
         {
            widgetSelected(e);
         }

         public void widgetSelected(SelectionEvent e)
         {
            // Checked stores true for warn-when-export and unchecked stores false.
            if (warnAgain.getSelection()) {
               ((IExportStrategy.IInternal)exportStrategy).setShouldWarnWhenExport(true);
            }
            else {
               ((IExportStrategy.IInternal)exportStrategy).setShouldWarnWhenExport(false);                                    
            }
         }
      });
      final FormData warnData = new FormData();
      warnData.left = new FormAttachment(0, 10);
      warnData.right = new FormAttachment(100, -10);
      warnData.bottom = new FormAttachment(100,-10);
      warnAgain.setLayoutData(warnData);

      // Applies the FormLayout attachments set above to the body's children.
      form.layout();
      return form.getBody();
   }

   protected void createButtonsForButtonBar(Composite parent)
   {
      // OK_ID is the return code confirmExport treats as consent; Cancel's code declines the
      // export.
      createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
      createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
   }
}
