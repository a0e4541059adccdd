/*
 * Builds an SWT form pane where the user picks an Outlook contact folder and ticks whether to
 * create contact groups from categories, and keeps those choices in one OutlookContactSourceConfig
 * object. The abstract base class builds and fills the folder combo and reaches this panel's data
 * through the internal* hooks, which point it at this config and at the FolderListLoader.
 * synchroniseFromData decodes a saved string into that same config object and refreshes the
 * widgets, while synchroniseToData encodes it back. createConfigPane must run before
 * refreshUIFromConfig, repopulateCombo, setFocus or synchroniseFromData, because they use the
 * parent, topPanel and checkbox fields it sets.
 */
package com.selroria.sync.outlook.ui;

import com.selroria.common.util.StringUtil;
import com.selroria.sync.outlook.model.OutlookContactSourceConfig;
import com.selroria.sync.outlook.model.OutlookFolderConfig;
import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.ui.common.IDataChangedListener;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class OutlookContactSourceConfigPanel extends AbstractOutlookConfigPanel implements ISyncSourceConfigPanel {
	private final OutlookContactSourceConfig contactSrcConfig;
	private final FolderListLoader folderListLoader;
	private final String extSourceTypeShortLabel;
	private Composite parent;
	private Composite topPanel;
	private Button shouldBackupButton;
	private Button shouldUseCategoriesButton;
	private static final boolean SHOULD_SHOW_BACKUP_BUTTON = false;

	public OutlookContactSourceConfigPanel(final String name, final String type, final String extSourceTypeShortLabel) {
		// Uses the shared FolderListLoader instance, so every panel built this way reads the same
		// folder lists.
		this(name, type, extSourceTypeShortLabel, FolderListLoader.getInstance());
	}

	public OutlookContactSourceConfigPanel(final String name, final String type, final String extSourceTypeShortLabel, final FolderListLoader folderListLoader) {
		this.extSourceTypeShortLabel = extSourceTypeShortLabel;
		// The config object is created once and kept for the panel's lifetime; later loads copy
		// values into it rather than replace it.
		this.contactSrcConfig = new OutlookContactSourceConfig(null);
		this.folderListLoader = folderListLoader;
	}

	@Override
	public String getLabel() {
		return extSourceTypeShortLabel + " configuration";
	}

	@Override
	public Composite createConfigPane(final FormToolkit toolkit, final Composite parent) {
		this.parent = parent;

		topPanel = toolkit.createComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginTop = 0;
		layout.marginLeft = 0;
		topPanel.setLayout(layout);

		final Label content = toolkit.createLabel(topPanel, "Select a contact folder:", SWT.NONE);
		GridData gd = new GridData(SWT.BEGINNING, SWT.TOP, true, false);
		gd.horizontalSpan = 2;
		content.setLayoutData(gd);

		createFoldersPanel(toolkit, topPanel);

		shouldUseCategoriesButton = toolkit.createButton(topPanel, "Create contact groups from Outlook categories", SWT.CHECK);
		// The checkbox starts from the config, and each toggle writes straight back to the config
		// and tells listeners.
		shouldUseCategoriesButton.setSelection(contactSrcConfig.shouldCreateAudiencedFromCategories());
		shouldUseCategoriesButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// A default selection, such as pressing Enter, is handled the same way as a click.
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				contactSrcConfig.setShouldCreateAudiencedFromCategories(shouldUseCategoriesButton.getSelection());
				notifyDataChanged();
			}
		});
		gd = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		gd.horizontalSpan = 2;
		shouldUseCategoriesButton.setLayoutData(gd);

		repopulateCombo();
		topPanel.layout();
		return topPanel;
	}

	@Override
	protected void refreshUIFromConfig() {
        super.refreshUIFromConfig();
		// The checkbox is not a base-class widget, so it is synced here after the base refreshes
		// the folder controls.
		shouldUseCategoriesButton.setSelection(contactSrcConfig.shouldCreateAudiencedFromCategories());
	}

	@Override
	public void synchroniseFromData(final String data) {
		// For null or empty data, decoding is skipped but the widgets are still refreshed from the
		// current config.
		if (!StringUtil.isNull(data)) {
			OutlookContactSourceConfig config = null;
			try {
				config = OutlookContactSourceConfig.decode(data);
			} catch (final Exception e) {
				// A decode failure is only logged; config stays null and the current settings are
				// kept.
				logger.warn("Decode error", e);
			}

			if (config != null) {
				// Copies each field into the existing object so the reference returned by
				// internalGetFolderConfig stays the one the base class edits.
				this.contactSrcConfig.setFolderPath(config.getFolderPath());
				this.contactSrcConfig.setShouldSearchSubfolders(config.shouldSearchSubfolders());
				this.contactSrcConfig.setShouldBackupContacts(config.shouldBackupContacts());
				this.contactSrcConfig.setShouldCreateAudiencedFromCategories(config.shouldCreateAudiencedFromCategories());
				// Listeners are told only when a decoded config was applied.
				notifyDataChanged();
			}
		}
		refreshUIFromConfig();
	}

	@Override
	public String synchroniseToData() {
		return OutlookContactSourceConfig.encode(contactSrcConfig);
	}

	@Override
	public void addDataChangedListener(final IDataChangedListener listener) {
		this.addListener(listener);
	}

	@Override
	protected void repopulateCombo() {
		super.repopulateCombo();
		// Relays out both this panel and its parent, so the grid can resize after the combo's
		// items change.
		topPanel.layout();
		parent.layout();
	}

	@Override
	protected OutlookFolderConfig internalGetFolderConfig() {
		return contactSrcConfig;
	}

	@Override
	protected List<String> internalLoadFolders(final IProgressMonitor monitor, final boolean reload) {
		return folderListLoader.getContactFolders(monitor, reload);
	}

	@Override
	protected List<String> internalGetFolders() {
		return folderListLoader.getContactFolders();
	}

	@Override
	protected boolean internalIsFoldersLoaded() {
		// With a null loader this reports not loaded instead of calling into it.
		return folderListLoader == null ? false : (folderListLoader.isLoaded());
	}

	@Override
	public void setFocus() {
		shouldUseCategoriesButton.setFocus();
	}
}
