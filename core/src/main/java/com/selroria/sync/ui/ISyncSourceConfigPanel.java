package com.selroria.sync.ui;

import com.selroria.ui.common.IDataChangedListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The panel where the user sets up a source of one type; the settings travel as a text.
 */
public interface ISyncSourceConfigPanel {

	String getLabel();

	/**
	 * The text synchroniseToData gives is the config that
	 * IExternalContactSourceFactory.createContactSource receives.
	 */
	Composite createConfigPane(FormToolkit toolkit, Composite parent);

	/**
	 * Shows the settings the text holds.
	 */
	void synchroniseFromData(String data);

	/**
	 * @return the settings shown, as a text
	 */
	String synchroniseToData();

	void setFocus();

	/**
	 * Told when the user edits the settings shown.
	 */
	void addDataChangedListener(IDataChangedListener listener);
}
