package com.selroria.sync.ui;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Asks the user which of the entries an export is about to delete from a source may go: the ids
 * are listed, shown by the label provider, all checked; {@link #getResult()} gives the ids left
 * checked.
 */
public class ContactDeletionWarningDialog extends SelectionDialog {

	private final List<String> ids;
	private final ILabelProvider labels;
	private CheckboxTableViewer viewer;

	public ContactDeletionWarningDialog(Shell parent, String title, String message, List<String> ids,
			ILabelProvider labels) {
		super(parent);
		setTitle(title);
		setMessage(message);
		this.ids = ids;
		this.labels = labels;
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Puts the message above the list.
		createMessageArea(area);
		viewer = CheckboxTableViewer.newCheckList(area, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		// These are hints only; FILL_BOTH lets the table grow with the dialog.
		data.widthHint = 350;
		data.heightHint = 250;
		viewer.getTable().setLayoutData(data);
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(labels);
		viewer.setInput(ids);
		// Every id starts checked, so OK without changes lets every deletion go.
		viewer.setAllChecked(true);
		return area;
	}

	protected void okPressed() {
		// The checked elements are ids from the input list; Cancel leaves the result unset.
		setResult(Arrays.asList(viewer.getCheckedElements()));
		super.okPressed();
	}
}
