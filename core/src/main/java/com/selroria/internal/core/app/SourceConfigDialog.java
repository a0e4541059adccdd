/*
 * Asks for a source name, prefilled with the type label, above the configuration pane that the
 * given panel builds with a FormToolkit. On OK it copies the name and the panel's configuration
 * text into fields, which addSource reads once open returns OK; after a cancel both stay null.
 * close disposes the toolkit.
 */
package com.selroria.internal.core.app;

import com.selroria.sync.ui.ISyncSourceConfigPanel;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Asks for a new source's name and shows its type's configuration panel.
 */
class SourceConfigDialog extends Dialog {

	private final String typeLabel;
	private final ISyncSourceConfigPanel panel;
	private FormToolkit toolkit;
	private Text nameText;
	private String sourceName;
	private String config;

	SourceConfigDialog(Shell parent, String typeLabel, ISyncSourceConfigPanel panel) {
		super(parent);
		this.typeLabel = typeLabel;
		this.panel = panel;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("New " + typeLabel + " source");
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Two columns: each label sits beside its control.
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Name:");
		nameText = new Text(area, SWT.BORDER);
		nameText.setText(typeLabel);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(area, SWT.NONE).setText(panel.getLabel() == null ? "" : panel.getLabel());
		// Created here and disposed in close. The null check there covers a dialog closed before
		// its area was built.
		toolkit = new FormToolkit(parent.getDisplay());
		Composite pane = panel.createConfigPane(toolkit, area);
		// the panels show the data in the controls of their pane
		panel.synchroniseFromData(null);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 450;
		// The width hint of 450 pixels gives the panel's pane room in the second column.
		pane.setLayoutData(data);
		panel.setFocus();
		return area;
	}

	protected void okPressed() {
		sourceName = nameText.getText();
		// Read before super.okPressed, which closes the dialog and disposes its controls. After
		// that, nameText can no longer be read.
		config = panel.synchroniseToData();
		super.okPressed();
	}

	public boolean close() {
		if (toolkit != null) {
			toolkit.dispose();
		}
		return super.close();
	}

	String getSourceName() {
		return sourceName;
	}

	String getConfig() {
		return config;
	}
}
