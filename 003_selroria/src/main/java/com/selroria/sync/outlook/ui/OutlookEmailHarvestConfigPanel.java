/*
 * Builds an SWT form pane where the user picks the Outlook email folder to harvest, and keeps the
 * choice in one OutlookEmailHarvestConfig. The abstract base class builds and fills the folder
 * combo through the internal* hooks. This panel's repopulateCombo then preselects a likely inbox
 * and, while the combo is enabled, writes the shown folder into the config. synchroniseFromData
 * copies a decoded string's folder path and subfolder flag into that config, and synchroniseToData
 * encodes it. createConfigPane must run first, since repopulateCombo and refreshUIFromConfig use
 * topPanel, parent and the combo.
 */
package com.selroria.sync.outlook.ui;

import com.selroria.common.util.StringUtil;
import com.selroria.sync.outlook.model.OutlookEmailHarvestConfig;
import com.selroria.sync.outlook.model.OutlookFolderConfig;
import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.ui.common.IDataChangedListener;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class OutlookEmailHarvestConfigPanel extends AbstractOutlookConfigPanel implements ISyncSourceConfigPanel {
	private final OutlookEmailHarvestConfig harvestConfig;
	private final FolderListLoader folderListLoader;
	private final String extSourceTypeShortLabel;
	private Composite topPanel;
	private Composite parent;

	public OutlookEmailHarvestConfigPanel(final String name, final String type, final String extSourceTypeShortLabel) {
		this(name, type, extSourceTypeShortLabel, FolderListLoader.getInstance());
	}

	public OutlookEmailHarvestConfigPanel(final String name, final String type, final String extSourceTypeShortLabel, final FolderListLoader folderListLoader) {
		this.extSourceTypeShortLabel = extSourceTypeShortLabel;
		// Created once; decoded settings are copied into this object so the base class keeps
		// editing the same instance.
		this.harvestConfig = new OutlookEmailHarvestConfig(null);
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

		final Label content = toolkit.createLabel(topPanel, "Select an email folder:", SWT.NONE);
		// The label spans both grid columns, so the folder controls the base class adds begin on a
		// fresh row.
		final GridData gd = new GridData(SWT.BEGINNING, SWT.TOP, true, false);
		gd.horizontalSpan = 2;
		content.setLayoutData(gd);

		createFoldersPanel(toolkit, topPanel);

		repopulateCombo();
		topPanel.layout();
		return topPanel;
	}

	@Override
	public void synchroniseFromData(final String data) {
		// Null or empty data returns at once, without refreshing the widgets.
		if (StringUtil.isNull(data)) {
			return;
		}

		OutlookEmailHarvestConfig config = null;
		try {
			config = OutlookEmailHarvestConfig.decode(data);
		} catch (final Exception e) {
			// On a decode error the warning is logged and the current settings stay as they are.
			logger.warn("Decode error", e);
		}

		if (config != null) {
			this.harvestConfig.setFolderPath(config.getFolderPath());
			this.harvestConfig.setShouldSearchSubfolders(config.shouldSearchSubfolders());
			notifyDataChanged();
		}

		refreshUIFromConfig();
	}

	@Override
	public String synchroniseToData() {
		return OutlookEmailHarvestConfig.encode(harvestConfig);
	}

	@Override
	public void addDataChangedListener(final IDataChangedListener listener) {
		this.addListener(listener);
	}

	@Override
	protected void repopulateCombo() {
		super.repopulateCombo();
		topPanel.layout();
		parent.layout();

		int comboIndex = -1;
		// Falls back to the first item; on an empty combo SWT ignores the out-of-range index.
		foldersCombo.select(0);
		// Picks the first item whose lowercase text holds "mailbox" or "inbox" after its first
		// character, skipping items holding "archive". Example: for items "\archive\inbox" and
		// "\mailbox - sales\inbox", index 0 is skipped for "archive" and index 1 is chosen for
		// "mailbox". A match at position 0 is not counted, because indexOf must exceed 0.
		for (final String item : foldersCombo.getItems()) {
			comboIndex++;

			if (item.toLowerCase().indexOf("archive") > 0) {
				continue;
			} else if (item.toLowerCase().indexOf("mailbox") > 0) {
				foldersCombo.select(comboIndex);
				break;
			} else if (item.toLowerCase().indexOf("inbox") > 0) {
				foldersCombo.select(comboIndex);
				break;
			}
		}
		// the folder shown is the one kept and harvested (a disabled combo shows a status line)
		if (foldersCombo.isEnabled()) {
			harvestConfig.setFolderPath(foldersCombo.getText());
		}
	}

	@Override
	protected OutlookFolderConfig internalGetFolderConfig() {
		return harvestConfig;
	}

	@Override
	protected List<String> internalLoadFolders(final IProgressMonitor monitor, final boolean reload) {
		return folderListLoader.getEmailFolders(monitor, reload);
	}

	@Override
	protected List<String> internalGetFolders() {
		return folderListLoader.getEmailFolders();
	}

	@Override
	protected boolean internalIsFoldersLoaded() {
		// With a null loader this reports not loaded instead of calling into it.
		return folderListLoader == null ? false : (folderListLoader.isLoaded());
	}
}
