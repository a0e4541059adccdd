package com.selroria.sync.outlook;

import com.selroria.ui.common.widget.AbstractEditorComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Folder selector with a placeholder first entry. Combo index i maps to contactFolders.get(i - 1).
 */
public abstract class ContactsFolderEditorComponent extends AbstractEditorComponent implements SelectionListener {
    private static final Logger logger = Logger.getLogger(ContactsFolderEditorComponent.class);

    /**
     * String names of the contact folders.
     */
    protected List<String> contactFolders = new ArrayList<String>();

    private String myLabel;
    private Combo combo;

    /**
     * @param label
     *            text of the label shown next to the folder list
     */
    public ContactsFolderEditorComponent(String label) {
        // String label to describe the control
        myLabel = label;

        // List of contact folder String names loaded. Do this first in case no folders found
        if (logger.isDebugEnabled()) {
            logger.debug("[ContactsFolderEditorComponent/constructor] Getting contacts folder names"); //$NON-NLS-1$
        }
        // Called from the constructor, so subclass field initializers have not run yet.
        // contactFolders is already set, because superclass fields are initialized first.
        initContactFolders();
    }

    protected abstract void initContactFolders();

    /*
     * (non-Javadoc)
     *
     * @see com.selroria.ui.common.widget.AbstractEditorComponent#createEditControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createEditControl(Composite parent) {
        if (logger.isDebugEnabled()) {
            logger.debug("[ContactsFolderEditorComponent/createEditControl] Instantiating control"); //$NON-NLS-1$
        }

        // Create the composite that contains the folder list label and combo
        Composite comboComposite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        comboComposite.setLayout(gridLayout);

        Label folderLabel = new Label(comboComposite, SWT.NONE);
        folderLabel.setText(myLabel);
        folderLabel.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));

        // Create combo and add a default first value plus the string values in the loaded contact folders list
        combo = new Combo(comboComposite, SWT.READ_ONLY);
        // This placeholder occupies index 0 and shifts every folder index by one.
        combo.add("--- Please select a folder ---"); //$NON-NLS-1$
        for (String folderName : contactFolders) {
            if (logger.isDebugEnabled()) {
                logger.debug("[ContactsFolderEditorComponent/createEditControl] Adding " //$NON-NLS-1$
                        + folderName + " to dropdown list."); //$NON-NLS-1$
            }
            combo.add(folderName);
        }
        // Starts on the placeholder, so synchronizeToData returns null until a folder is chosen.
        combo.select(0);
        combo.setLayoutData(new GridData());

        combo.addSelectionListener(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.selroria.ui.common.widget.AbstractEditorComponent#setFocus()
     */
    @Override
    public void setFocus() {
        // Valid only after createEditControl has created the combo.
        combo.setFocus();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.selroria.ui.common.widget.AbstractEditorComponent#synchronizeFromData(java.lang.Object)
     */
    @Override
    public void synchronizeFromData(Object object) throws ClassCastException {
        // Data object is a String name of the contact folder
        String folderName = (String)object;

        // Find the combo index of the folder; combo entries are offset by 1 for the default entry
        int index = 1;
        // Finds the first exact, case-sensitive match. A null folderName never matches, so the
        // current selection is kept.
        for (String curFolder : contactFolders) {
            if (curFolder.equals(folderName)) {
                break;
            }
            index++;
        }
        // Default select "--- Please select a folder ---" but otherwise select the matching folder name
        if (index < (contactFolders.size() + 1)) {
            combo.select(index);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.selroria.ui.common.widget.AbstractEditorComponent#synchronizeToData()
     */
    @Override
    public Object synchronizeToData() {
        // Get the string name of the folder name selected
        if (combo.getSelectionIndex() > 0) {
            // Subtracts 1 for the placeholder. Selection index 2 gives the second folder.
            return contactFolders.get(combo.getSelectionIndex() - 1);
        }

        // Default "--- Please select a folder ---" value is selected
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
        // Trigger the same method as done on selection since they behave the same
        widgetSelected(event);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        // Notify the container (e.g. wizard page) that the attr value has changed using its synchToData()
        notifyChanged(synchronizeToData());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.selroria.ui.common.widget.AbstractEditorComponent#addKeyListener(org.eclipse.swt.events.KeyListener)
     */
    @Override
    public void addKeyListener(KeyListener listener) {
        // Not supported
    }
}
