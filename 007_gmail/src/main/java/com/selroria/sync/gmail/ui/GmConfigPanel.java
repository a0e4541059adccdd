/*
 * Builds an SWT form with a Gmail address field, a masked password field and a show-password
 * checkbox, and keeps a GmConfig in step with the two fields. Each edit to a field writes the new
 * text into the lazily created config and then sends a data-changed event to the registered
 * listeners. synchroniseFromData decodes a string into a fresh config and pushes it into the
 * fields, and synchroniseToData encodes the current config back into a string. createConfigPane
 * must run before synchroniseFromData or setFocus, because both use the text fields that it
 * creates.
 */
package com.selroria.sync.gmail.ui;

import com.selroria.common.util.AbstractEventListenerNotifier;
import com.selroria.common.util.AbstractEventListenerRegistry;
import com.selroria.sync.gmail.model.GmConfig;
import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.ui.common.IDataChangedEvent;
import com.selroria.ui.common.IDataChangedListener;
import com.selroria.ui.common.IEditorComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GmConfigPanel extends AbstractEventListenerRegistry<IDataChangedListener>
		implements ISyncSourceConfigPanel {
	
	private final String extSourceTypeShortLabel;
	
	/**
	 * Created on first use by getConfig, so edits typed before any data is loaded still have a
	 * target; volatile makes a replacement visible to other threads.
	 */
	private volatile GmConfig gmConfig;
	

	private Text userEmailText;
	private Text userPwdText;
	
	/**
	 * sourceId and extSourceType are accepted but not stored; only the short label is kept, for
	 * getLabel.
	 */
	public GmConfigPanel(String sourceId, String extSourceType,
			String extSourceTypeShortLabel) {
		this.extSourceTypeShortLabel = extSourceTypeShortLabel;
	}
	
	private GmConfig getConfig() {
		if (gmConfig == null) {
			gmConfig = new GmConfig();
		}
		return gmConfig;
	}
	
	private void setConfig(GmConfig config) {
		this.gmConfig = config;
	}

	@Override
	public String getLabel() {
		return extSourceTypeShortLabel + " configuration";
	}

	@Override
	public Composite createConfigPane(
			final FormToolkit toolkit, final Composite parent) {
		final Composite configContPane = toolkit.createComposite(parent,
				SWT.NONE);		
		// Three columns: the email field spans two cells, while the password field takes one cell
		// and leaves the third column for the checkbox created after it.
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = 0;
		layout.marginLeft = 0;
		configContPane.setLayout(layout);
		configContPane.setForeground(parent.getForeground());
		configContPane.setBackground(parent.getBackground());

		{
			Label userNameLabel = toolkit.createLabel(configContPane,
					"Gmail address: ");
			userNameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			userNameLabel.setForeground(configContPane.getForeground());
			userNameLabel.setBackground(configContPane.getBackground());
			
			userEmailText = toolkit.createText(configContPane, "", SWT.BORDER | SWT.LEFT);
			GridData gdTxt = new GridData(GridData.FILL_HORIZONTAL);
			gdTxt.horizontalSpan = 2;
			userEmailText.setLayoutData(gdTxt);
			
			userEmailText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					// Any modify event that does not come from a Text is ignored, so the config
					// and the listeners are left untouched.
					if (e.widget instanceof Text) {
						Text text = (Text) e.widget;
						String value = text.getText();
						
						getConfig().setUserEmail(value);
						
						notifyDataChanged();
					}
				}
			});
		}

		{
			Label userPwdLabel = toolkit.createLabel(configContPane, "Password: ");
			userPwdLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			userPwdLabel.setForeground(configContPane.getForeground());
			userPwdLabel.setBackground(configContPane.getBackground());
			
			userPwdText = toolkit.createText(configContPane, "", SWT.BORDER | SWT.LEFT);
			GridData gdTxt = new GridData(GridData.FILL_HORIZONTAL);
			userPwdText.setLayoutData(gdTxt);
			// The password starts masked, which matches the checkbox starting unchecked.
			toggleTextEchoChar(userPwdText, true);
			
			userPwdText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					if (e.widget instanceof Text) {
						Text text = (Text) e.widget;
						String value = text.getText();
						
						getConfig().setUserPassword(value);
						
						notifyDataChanged();
					}
				}
			});
		}

		final Button showPwdButton = toolkit.createButton(
				configContPane, "Show password", SWT.CHECK);
		showPwdButton.setSelection( false );
		showPwdButton.setForeground(configContPane.getForeground());
		showPwdButton.setBackground(configContPane.getBackground());
		
		showPwdButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A checked box means the password is shown, so the mask flag is the inverse of
				// the selection.
				toggleTextEchoChar(userPwdText, !showPwdButton.getSelection());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection is treated the same as a normal click, so both paths update
				// the masking.
				widgetSelected(e);
			}
		});

		configContPane.layout(true);

		return configContPane;
	}

	// Masks the text with '*' or shows it in plain text
	private static void toggleTextEchoChar(Text control, boolean maskPwd) {
		if (maskPwd) {
			control .setEchoChar( '*' );
		} else {
			// In SWT an echo char of '\0' turns masking off and shows the plain text.
			control.setEchoChar( '\0' );
		}
	}
	
	@Override
	public void synchroniseFromData(String data) {
		// A null result from decode is replaced by an empty config, so the old values are dropped
		// rather than kept.
		GmConfig gmConfig = GmConfig.decode(data);
		if (gmConfig == null) gmConfig = new GmConfig();
		setConfig(gmConfig);
		refreshUIFromConfig(gmConfig);
	}

	private void refreshUIFromConfig(GmConfig config) {
		// setText fires the modify listeners, so loading data also writes each value back into the
		// config and sends one change event per field; a null value is shown as empty text.
		userEmailText.setText(config.getUserEmail() == null ? "" : config.getUserEmail());
		userPwdText.setText(config.getUserPassword() == null ? "" : config.getUserPassword());
	}

	@Override
	public String synchroniseToData() {
		// If nothing was loaded or typed, this encodes a newly created empty config.
		return GmConfig.encode(getConfig());
	}

	private void notifyDataChanged() {
		// The event carries no source and no value, so listeners only learn that something changed
		// and must call synchroniseToData to read the new state.
		final IDataChangedEvent event = new IDataChangedEvent() {
			@Override
			public IEditorComponent getSource() { 
				return null;
			}
			@Override
			public void setSource(IEditorComponent comp) {
			}
			@Override
			public Object getCurrentValue() {
				return null;
			}
		};
		
		notifyListeners(new AbstractEventListenerNotifier<IDataChangedListener>() {
			@Override
			public void notify(IDataChangedListener listener) {
				listener.dataChanged(event);
			}
		});
	}

	@Override
	public void addDataChangedListener(IDataChangedListener listener) {
		addListener(listener);
	}

	@Override
	public void setFocus() {
		userEmailText.setFocus();
	}
}
