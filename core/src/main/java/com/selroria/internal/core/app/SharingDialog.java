/*
 * Lays out three columns: the user's items with add, change and remove buttons and an always-share
 * check; the identisets with a check list of items; and the audiences with check lists of contacts
 * and identisets. Every button and check event wraps its edit in a Change and hands it to
 * change(). change() runs it, reports a StorageException, refreshes all six viewers and then calls
 * showChecks. Each check list shows every item, contact or identiset. The identiset or audience
 * selected in its list decides which entries are checked, so a selection change in either list
 * also calls showChecks.
 */
package com.selroria.internal.core.app;

import com.selroria.common.storage.StorageException;
import com.selroria.core.audience.impl.Audience;
import com.selroria.core.audience.impl.AudienceManager;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.contact.impl.PersonalInformationManager;
import com.selroria.core.identiset.impl.Identiset;
import com.selroria.core.identiset.impl.IdentisetManager;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * What the user shares: the user's own items, the identisets that choose among them, and the
 * audiences of contacts each given some identisets. Each change is made at once.
 */
class SharingDialog extends Dialog {

	/** The source of the changes made here: by hand, which the identiset exchange publishes. */
	private static final String SOURCE = "Manual";

	/**
	 * Settings key under which the always-share checkbox is read and written.
	 */
	private static final String ALWAYS_SHARE = "identisetUpdate.alwaysShare";

	/** A change to what the user shares. */
	private interface Change {
		/**
		 * A StorageException thrown here is shown by change() as an error dialog.
		 */
		void run() throws StorageException;
	}

	private final ContactStore store;
	/**
	 * The three managers are taken from ContactServices when the dialog is constructed.
	 */
	private final PersonalInformationManager information = ContactServices.getPersonalInformationManager();
	private final IdentisetManager identisets = ContactServices.getIdentisetManager();
	private final AudienceManager audiences = ContactServices.getAudienceManager();
	/**
	 * The viewers are created in createDialogArea. change and showChecks use all of them, so they
	 * can run only after the dialog area exists.
	 */
	private ListViewer itemList;
	private ListViewer identisetList;
	private CheckboxTableViewer identisetItems;
	private ListViewer audienceList;
	private CheckboxTableViewer audienceContacts;
	private CheckboxTableViewer audienceIdentisets;

	SharingDialog(Shell parent, ContactStore store) {
		super(parent);
		this.store = store;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Sharing");
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// A single Close button with OK's id. Changes take effect at once, so there is nothing to
		// cancel.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Three equal-width columns, one for each group.
		area.setLayout(new GridLayout(3, true));

		Composite group = group(area, "My information");
		itemList = new ListViewer(group, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		show(itemList, information.getInformation().getDetailItems());
		Composite buttons = buttons(group);
		button(buttons, "Add...").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final String line = ask("Add an item", "Type/qualifier: value, as emailaddress/Home: ann@example.org", "");
				// On cancel line is null and colon is -1. The condition colon > 0 also rejects
				// text that starts with a colon or has none.
				final int colon = line == null ? -1 : line.indexOf(':');
				if (colon > 0) {
					final String[] facet = line.substring(0, colon).trim().split("/", 2);
					change(new Change() {
						public void run() throws StorageException {
							information.addItem(facet[0], facet.length > 1 ? facet[1] : null,
									new DefaultContactItemValue(line.substring(colon + 1).trim()), SOURCE);
						}
					});
				}
			}
		});
		button(buttons, "Change...").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final ContactDetailItem item = (ContactDetailItem) selected(itemList);
				final String value = item == null ? null
						: ask("Change " + item.getItemType(), item.toString(), item.getItemValue().getDisplayValue());
				if (value != null) {
					change(new Change() {
						public void run() throws StorageException {
							information.changeItem(item, new DefaultContactItemValue(value), SOURCE);
						}
					});
				}
			}
		});
		button(buttons, "Remove").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final ContactDetailItem item = (ContactDetailItem) selected(itemList);
				// The item is removed without asking for confirmation.
				if (item != null) {
					change(new Change() {
						public void run() throws StorageException {
							information.removeItem(item, SOURCE);
						}
					});
				}
			}
		});
		final ISelroriaSettings settings = (ISelroriaSettings) ServiceLocator.lookup(ISelroriaSettings.class.getName());
		final Button share = new Button(group, SWT.CHECK);
		share.setText("Always share my updates");
		// Starts from the stored flag. Each toggle is written to the settings at once.
		share.setSelection(settings.getBoolean(ALWAYS_SHARE));
		share.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				settings.setValue(ALWAYS_SHARE, share.getSelection());
			}
		});

		group = group(area, "Identisets");
		identisetList = new ListViewer(group, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		show(identisetList, identisets.getIdentisets());
		button(buttons(group), "New...").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final String name = ask("New identiset", "Name:", "");
				// Only a cancel is rejected. The dialog has no validator, so an empty name is
				// passed on unchanged.
				if (name != null) {
					change(new Change() {
						public void run() throws StorageException {
							identisets.createIdentiset(name, SOURCE);
						}
					});
				}
			}
		});
		new Label(group, SWT.NONE).setText("Its items:");
		identisetItems = CheckboxTableViewer.newCheckList(group, SWT.BORDER);
		// Lists every item of the user's information. showChecks checks the ones in the selected
		// identiset.
		show(identisetItems, information.getInformation().getDetailItems());
		identisetItems.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(final CheckStateChangedEvent event) {
				final Identiset identiset = (Identiset) selected(identisetList);
				// With no identiset selected, a check event changes nothing in the manager.
				if (identiset != null) {
					change(new Change() {
						public void run() throws StorageException {
							// The item is identified to the identiset by its id, and the new check
							// state decides whether it is added or removed.
							identisets.setItem(identiset, ((ContactDetailItem) event.getElement()).getId(),
									event.getChecked(), SOURCE);
						}
					});
				}
			}
		});

		group = group(area, "Audiences");
		audienceList = new ListViewer(group, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		show(audienceList, audiences.getAudiences());
		button(buttons(group), "New...").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final String name = ask("New audience", "Name:", "");
				if (name != null) {
					change(new Change() {
						public void run() throws StorageException {
							audiences.createAudience(name, SOURCE);
						}
					});
				}
			}
		});
		new Label(group, SWT.NONE).setText("Its contacts:");
		audienceContacts = CheckboxTableViewer.newCheckList(group, SWT.BORDER);
		// Lists every contact in the store. showChecks checks those in the selected audience.
		show(audienceContacts, store.getContacts());
		audienceContacts.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(final CheckStateChangedEvent event) {
				final Audience audience = (Audience) selected(audienceList);
				if (audience != null) {
					change(new Change() {
						public void run() throws StorageException {
							audiences.setContact(audience, (Contact) event.getElement(), event.getChecked(), SOURCE);
						}
					});
				}
			}
		});
		new Label(group, SWT.NONE).setText("Its identisets:");
		audienceIdentisets = CheckboxTableViewer.newCheckList(group, SWT.BORDER);
		// Lists every identiset. showChecks checks those whose ids the selected audience holds.
		show(audienceIdentisets, identisets.getIdentisets());
		audienceIdentisets.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(final CheckStateChangedEvent event) {
				final Audience audience = (Audience) selected(audienceList);
				if (audience != null) {
					change(new Change() {
						public void run() throws StorageException {
							audiences.setIdentiset(audience, (Identiset) event.getElement(), event.getChecked(), SOURCE);
						}
					});
				}
			}
		});

		// One listener serves both lists, since showChecks recomputes every check list at once.
		ISelectionChangedListener showChecks = new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				showChecks();
			}
		};
		identisetList.addSelectionChangedListener(showChecks);
		audienceList.addSelectionChangedListener(showChecks);
		return area;
	}

	private static Composite group(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		return group;
	}

	private static Composite buttons(Composite parent) {
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new RowLayout());
		return buttons;
	}

	private static Button button(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		return button;
	}

	private static void show(StructuredViewer viewer, Object input) {
		GridData data = new GridData(GridData.FILL_BOTH);
		// Height and width hints of 80 and 200 pixels keep the lists small. FILL_BOTH lets them
		// grow with the dialog.
		data.heightHint = 80;
		data.widthHint = 200;
		viewer.getControl().setLayoutData(data);
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(input);
	}

	private static Object selected(StructuredViewer viewer) {
		// Null when the viewer has no selection.
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	/**
	 * @return the text the user gave, or null when cancelled
	 */
	private String ask(String title, String message, String initial) {
		// A null validator accepts any text, including empty text.
		InputDialog dialog = new InputDialog(getShell(), title, message, initial, null);
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}

	private void change(Change change) {
		try {
			change.run();
		} catch (StorageException e) {
			MessageDialog.openError(getShell(), "Sharing", e.getMessage());
		}
		// All viewers are refreshed even after a failed change, so they show the managers' current
		// state. The refresh must come before showChecks, because setChecked only affects elements
		// already in the viewer, such as a newly added item.
		for (StructuredViewer viewer : new StructuredViewer[] { itemList, identisetList, identisetItems, audienceList,
				audienceContacts, audienceIdentisets }) {
			viewer.refresh();
		}
		showChecks();
	}

	/**
	 * Checks the items of the selected identiset, and the contacts and identisets of the selected
	 * audience.
	 */
	private void showChecks() {
		Identiset identiset = (Identiset) selected(identisetList);
		for (ContactDetailItem item : information.getInformation().getDetailItems()) {
			// With no identiset selected every item is unchecked. Membership is tested by item id.
			identisetItems.setChecked(item, identiset != null && identiset.getItemIds().contains(item.getId()));
		}
		Audience audience = (Audience) selected(audienceList);
		for (Contact contact : store.getContacts()) {
			// Contacts are matched by object, while identisets in the loop below are matched by
			// id.
			audienceContacts.setChecked(contact, audience != null && audience.getContacts().contains(contact));
		}
		for (Identiset each : identisets.getIdentisets()) {
			audienceIdentisets.setChecked(each, audience != null && audience.getIdentisetIds().contains(each.getId()));
		}
	}
}
