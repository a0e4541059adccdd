package com.selroria.sync.outlook.ui;

import com.selroria.common.util.AbstractEventListenerNotifier;
import com.selroria.common.util.AbstractEventListenerRegistry;
import com.selroria.common.util.ThreadUtil;
import com.selroria.sync.outlook.model.OutlookFolderConfig;
import com.selroria.ui.common.IDataChangedEvent;
import com.selroria.ui.common.IDataChangedListener;
import com.selroria.ui.common.IEditorComponent;
import com.selroria.ui.common.util.UIUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Base panel for selecting the Outlook folder to use.
 */
public abstract class AbstractOutlookConfigPanel extends
  AbstractEventListenerRegistry<IDataChangedListener> {

  protected static final Logger logger = 
    Logger.getLogger(AbstractOutlookConfigPanel.class);
  
  /** cache the folder list */
  private List<String> allFolders = Collections.emptyList(); 
  private final AtomicBoolean loadingInProgress = new AtomicBoolean(false);

  private Composite topPanel;
  protected Combo foldersCombo = null;
  private Button searchSubfoldersButton = null;
  private Button foldersRefreshButton = null;
  private boolean showSearchSubfolderButton = true;

  /**
   * Subclasses must create their own version of the folder configuration
   *   class and implement this method to return their own version of it. 
   * 
   * @return OutlookFolderConfig The folder configuration object.
   */
  protected abstract OutlookFolderConfig internalGetFolderConfig();
  protected abstract boolean internalIsFoldersLoaded();
  protected abstract List<String> internalGetFolders();
  protected abstract List<String> internalLoadFolders(
    final IProgressMonitor monitor, final boolean forceRefresh);

  /** Default constructor. Uses the loaded folder list or loads it in the background. */
  public AbstractOutlookConfigPanel() {
    
    // These abstract methods run from the base constructor, so subclass overrides see their own
    // fields before those fields are initialised.
    if (internalIsFoldersLoaded()) {
      allFolders = internalGetFolders();
    } else {
      // The background load may finish before createFoldersPanel runs; the null checks in the
      // reload keep that from failing, and the cached list is shown once repopulateCombo runs
      // later.
      ThreadUtil.submitToThreadPool(new Runnable() {
        public void run() {
          final NullProgressMonitor monitor = new NullProgressMonitor();
          // reload and refresh the folders combo box.
          reloadAndRefreshContactFoldersCombo(
            monitor,false);
        }
      });
    }
    
  }
  
  /** 
   * This loads the folders then refreshes the folders combo box.
   * 
   * Calls {@link AbstractOutlookConfigPanel#internalLoadFolders(IProgressMonitor, boolean)} to fetch
   *   the list of folders. An AtomicBoolean is used to ensure
   *   that only one (1) thread at any given time will reload the folder list.
   * 
   * @param monitor (IProgressMonitor) The progress monitor for the async operation.
   * @param refresh (boolean) If true, then reload the list of folders from outlook, otherwise
   *  if an in-memory list of folders exists, use that list.
   *    
   */
  private void reloadAndRefreshContactFoldersCombo(final IProgressMonitor monitor, 
    final boolean refresh) {
    
    // if an operation is already in progress to load the folders, return
    if (!loadingInProgress.compareAndSet(false, true)){
      // A caller that loses the race returns at once, so a refresh pressed during a load does
      // nothing and the dialog closes without reloading.
      return;
    }
    
    // update combo box state to reflect the current operation progress.
    UIUtil.getTheDisplay().syncExec(new Runnable() {
      public void run() {
        // The combo is still null if the panel was not yet built, and the refresh button is
        // assumed to exist whenever the combo does.
        if(foldersCombo != null && !foldersCombo.isDisposed()) {
          foldersCombo.removeAll();
          foldersCombo.setEnabled(false);
          foldersCombo.add("Refreshing Folders...");
          foldersCombo.select(0);
          // disable the button as well
          foldersRefreshButton.setEnabled(false);
        } else {
          return;
        }
      }
    });
    
    // Any failure leaves an empty list, which repopulateCombo shows as "No folders found." rather
    // than an error.
    try {
      allFolders = internalLoadFolders(monitor, refresh);
    } catch (Exception e) {
     logger.error("Error",e);
     allFolders = Collections.emptyList(); // no folders.
    } finally {
      // always mark operation as complete.
      loadingInProgress.set(false);
    }
    
    // The flag is cleared before this UI update is queued, so repopulateCombo takes the list or
    // empty-list branch, not the refreshing one.
    if(foldersRefreshButton != null && !foldersRefreshButton.isDisposed()) {
      // asyncExec lets the worker finish without waiting; the disposed check is repeated because
      // the widget may be closed before the runnable runs.
      foldersRefreshButton.getDisplay().asyncExec(new Runnable() {
        public void run() {
          if(foldersRefreshButton != null && !foldersRefreshButton.isDisposed()) {
            repopulateCombo();
            foldersRefreshButton.setEnabled(true);
          }
        }
      });
    }
    
  }
  
  /**
   * Creates the folders panel containing the refresh button, combo box, and
   *   search sub-folders checkbox.
   * 
   * @param toolkit The form toolkit in use by the form where this panel is being added to.
   * @param parent The parent composite control where this folder panel is being added to.
   * @return The parent composite holding the folder controls.
   */
  protected Composite createFoldersPanel(FormToolkit toolkit, Composite parent ) {
    this.topPanel = parent;

    // Add folders combo box
    foldersCombo = new Combo(this.topPanel, SWT.READ_ONLY);
    toolkit.adapt(foldersCombo);
    foldersCombo.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));
    foldersCombo.setVisibleItemCount(15);
    foldersCombo.addSelectionListener(new SelectionListener(){

      /**
       * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
       */
      public void widgetDefaultSelected(SelectionEvent event) {
        this.widgetSelected(event);
      }

      /**
       * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
       */
      public void widgetSelected(SelectionEvent e) {
        // The combo is read-only, so its text is always one of the loaded folders or a status
        // message; selecting a status message stores that text as the path.
        internalGetFolderConfig().setFolderPath(foldersCombo.getText());
        notifyDataChanged();
      }
      
    });
    
    // Add refresh button.
    foldersRefreshButton = toolkit.createButton(topPanel, "&Refresh", SWT.PUSH);
    foldersRefreshButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
    foldersRefreshButton.addSelectionListener(new SelectionListener() {

      public void widgetDefaultSelected(SelectionEvent e) {
        this.widgetSelected(e);
      }

      public void widgetSelected(SelectionEvent e) {
        // disable the refresh button.
        foldersRefreshButton.setEnabled(false);
        
        // The dialog is opened before run so its title can be set; run with fork true does the
        // reload on a worker while the dialog's monitor reports progress.
        final ProgressMonitorDialog progressDialog = 
         new ProgressMonitorDialog(topPanel.getShell());
        progressDialog.open();
        final Shell shell = progressDialog.getShell();
        final String title = "Refreshing folders";
        shell.setText(title);
        shell.update();
        Exception lastException = null;
        try {
          progressDialog.run(
            true, // fork
            true, // cancelable 
            new IRunnableWithProgress() {

              /* (non-Javadoc)
               * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
               */
              public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
                reloadAndRefreshContactFoldersCombo(monitor, true);
              }
              
            });
        } catch (InvocationTargetException e1) {
          lastException = e1;
        } catch (InterruptedException e1) {
          lastException = e1;
        }
        
        if(lastException != null) {
          // Errors are only logged; the refresh button stays disabled until the reload's async
          // update turns it back on.
          logger.error(title,lastException);
        }
      }
    });
    
    // The flag is read here only, so changing it after the panel is built has no effect.
    if(showSearchSubfolderButton) {
      searchSubfoldersButton = toolkit.createButton(topPanel, "&Search subfolders", SWT.CHECK);
      searchSubfoldersButton.setSelection(internalGetFolderConfig().shouldSearchSubfolders());
      GridData gd = new GridData(SWT.BEGINNING,SWT.TOP,false,false);
      gd.horizontalSpan = 2;
      searchSubfoldersButton.setLayoutData(gd);
      searchSubfoldersButton.addSelectionListener(new SelectionListener(){
  
        public void widgetDefaultSelected(SelectionEvent e) {
          this.widgetSelected(e);
        }
  
        public void widgetSelected(SelectionEvent e) {
          internalGetFolderConfig().setShouldSearchSubfolders(searchSubfoldersButton.getSelection());
          notifyDataChanged();
          
        }
        
      });
    }
    
    return topPanel;

  }


  /**
   * Re-populate the folders combo box with the latest folder list retrieved
   *   by the background thread. The combo box allows user the select which folder they
   *   want to use.
   */
  protected synchronized void repopulateCombo() {
    foldersCombo.setRedraw(false); // turn off redraw to avoid flickering.
    foldersCombo.removeAll();
    
    if (!allFolders.isEmpty()) {
      for(String folderName : allFolders) {
        foldersCombo.add(folderName);
      }

      // if no selection has been made.
      // just pick the first in the list!
      if(internalGetFolderConfig().getFolderPath() == null) {
        // With no stored path, the first folder is written into the config and listeners are told,
        // so a fresh configuration always ends up holding a folder.
        String folderName = foldersCombo.getItem(0); 
        // pick the first folder
        internalGetFolderConfig().setFolderPath(folderName);
        notifyDataChanged(); // notify that data has changed.
        refreshUIFromConfig();
      } else {
        refreshUIFromConfig();
      }
      foldersCombo.setEnabled(true);
    } else if(loadingInProgress.get()) {
      // disabled combo box and display refreshing message.
      foldersCombo.setEnabled(false);
      foldersCombo.add("Refreshing Folders...");
      foldersCombo.select(0);
      // disable the button as well
      foldersRefreshButton.setEnabled(false);
      
    } else { // no folders found.
      foldersCombo.setEnabled(false);
      foldersCombo.add("No folders found.");
      foldersCombo.select(0);
      
    }
    
    foldersCombo.setRedraw(true);
    topPanel.layout(); // relayout the panel so the changes are reflected in the ui.
    
  }
  
  /**
   * Refresh the selection of the folders combo box from the folder path in the configuration object.
   */
  protected void refreshUIFromConfig() {

    // fill out the combo box.
    if (!allFolders.isEmpty()) {
 
      // When no folder matches, index ends equal to the list size, which the check below uses as
      // "not found".
      int index = 0;
      // find the index of the selected folder in the folder list.
      for(String folderName : allFolders) {
        if(folderName.equals(internalGetFolderConfig().getFolderPath())) {
          break;
        }
        index++;
      }

      // A stored path missing from the list is shown as text only; on a read-only combo setText
      // may not change what is displayed.
      if(index < allFolders.size()) {
        // found something, select
        foldersCombo.select(index);
      } else {
        // can't find it, just set the text of the combo box to match the folder in the config
        foldersCombo.setText(internalGetFolderConfig().getFolderPath() == null ?
            "" : internalGetFolderConfig().getFolderPath());
      }
      
    }
  }
  
  
  /**
   * Fire the IDataChanged event to all data changed listeners registered
   *   with this config panel.
   */
  protected void notifyDataChanged() {
    // notify listeners that the values in the combo box has changed!
    final IDataChangedEvent event = new IDataChangedEvent() {
      
      // The event carries no value or source; listeners must read the config object itself.
      public Object getCurrentValue() {
        return null;
      }
      
      public IEditorComponent getSource() {
        return null;
      }
      public void setSource(IEditorComponent source) {}
    };
    
    // notify all listeners.
    notifyListeners(
        new AbstractEventListenerNotifier<IDataChangedListener>() {
          public void notify(IDataChangedListener listener) {
            listener.dataChanged(event);
          }
        });
  }

  /**
   * Set the focus on this panel. This will set
   *   the focus to the folders combo box.
   */
  public void setFocus() {
    // Fails if called before createFoldersPanel has created the combo.
    foldersCombo.setFocus();
  }

}
