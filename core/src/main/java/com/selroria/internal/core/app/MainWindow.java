/*
 * Builds a two-pane window. The left pane lists the sync sources, with buttons to add, import
 * from, export to, harvest or remove a source. The right pane is a tree of the store's contacts
 * and their items, with a delete button and more contact controls. Import, Export and Harvest each
 * wrap a SourceJob, which createSourceButton binds to the source selected in the list. runJob then
 * runs that job under a progress dialog, reports its text or failure, flushes the sources and
 * refreshes both viewers. Adding a source starts in showTypeMenu's popup of registered types;
 * addSource then collects a file path or a panel configuration and stores the new source.
 */
package com.selroria.internal.core.app;

import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.model.Contact;
import com.selroria.internal.sync.SourceType;
import com.selroria.internal.sync.SourceTypeRegistry;
import com.selroria.internal.sync.SyncService;
import com.selroria.internal.sync.SyncSource;
import com.selroria.internal.sync.SyncSources;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.IExternalMessagingContact;
import com.selroria.sync.ui.ISyncSourceConfigPanel;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * The main window: the sync sources the user set up with the actions on them, and the contacts of
 * the store with their items.
 */
public class MainWindow extends ApplicationWindow {

	/**
	 * An action on the selected source.
	 */
	private interface SourceJob {
		/**
		 * Returns the text shown to the user when the job ends. runJob forks the progress dialog,
		 * so the job runs outside the UI thread and must not touch widgets. Any exception it
		 * throws becomes an error or a cancellation notice in runJob.
		 */
		String run(SyncSource source, ProgressPresenter progress) throws Exception;
	}

	/**
	 * The contact tree uses the store as its input, and every job receives it, so changes made by
	 * jobs show up after the refresh in runJob.
	 */
	private final ContactStore store;
	/**
	 * The source list takes its input from getSources() once. After an add, a remove or a job, the
	 * list is only refreshed, never given new input.
	 */
	private final SyncSources sources;
	private ListViewer sourceViewer;
	private TreeViewer contactViewer;

	public MainWindow(ContactStore store, SyncSources sources) {
		// A null parent shell makes this a top-level window.
		super(null);
		this.store = store;
		this.sources = sources;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Selroria contacts");
	}

	protected Point getInitialSize() {
		return new Point(900, 600);
	}

	protected Control createContents(Composite parent) {
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		Group sourceGroup = new Group(sash, SWT.NONE);
		sourceGroup.setText("Sync sources");
		sourceGroup.setLayout(new GridLayout());
		// SINGLE selection, so the first element that getSelectedSource reads is the only selected
		// source.
		sourceViewer = new ListViewer(sourceGroup, SWT.BORDER | SWT.SINGLE);
		sourceViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		sourceViewer.setContentProvider(new ArrayContentProvider());
		sourceViewer.setInput(sources.getSources());
		Composite buttons = new Composite(sourceGroup, SWT.NONE);
		buttons.setLayout(new RowLayout());
		// as wide as the list, so that the buttons wrap
		buttons.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Declared final because the listener passes this button to showTypeMenu to place the menu
		// under it.
		final Button add = createButton(buttons, "Add source...");
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showTypeMenu(add);
			}
		});
		createSourceButton(buttons, "Import", new SourceJob() {
			public String run(SyncSource source, ProgressPresenter progress) throws Exception {
				// The message joins the count returned by importContacts with the source name, for
				// example 12 gives "12 contacts imported from" followed by the name.
				return SyncService.importContacts(store, source, progress) + " contacts imported from "
						+ source.getName();
			}
		});
		createSourceButton(buttons, "Export", new SourceJob() {
			public String run(SyncSource source, ProgressPresenter progress) throws Exception {
				IStatus status = SyncService.exportContacts(store, source, progress);
				// A null status from exportContacts is reported as a cancelled export rather than
				// as an error.
				return status == null ? "Export cancelled" : status.getMessage();
			}
		});
		createSourceButton(buttons, "Harvest", new SourceJob() {
			public String run(SyncSource source, ProgressPresenter progress) throws Exception {
				StringBuilder text = new StringBuilder("Correspondents in " + source.getName() + ":");
				for (IExternalMessagingContact contact : SyncService.harvestAddresses(source, progress)) {
					IExternalContactItem address = contact.getMessagingAddressItem();
					// One line per correspondent, as identifier <address>: count. A contact with
					// no address item gets empty brackets, for example "Ann <>: 3".
					text.append("\n").append(contact.getPersonalIdentifier()).append(" <")
							.append(address == null ? "" : address.getItemValue().getDisplayValue()).append(">: ")
							.append(contact.getCount());
				}
				return text.toString();
			}
		});
		createButton(buttons, "Remove").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SyncSource source = getSelectedSource();
				// With no source selected nothing happens. Otherwise the user must confirm before
				// the source is removed.
				if (source != null && MessageDialog.openConfirm(getShell(), "Remove source",
						"Remove the source " + source.getName() + "?")) {
					try {
						sources.remove(source);
					} catch (StorageException ex) {
						MessageDialog.openError(getShell(), "Remove source", ex.getMessage());
					}
					// Refreshed whether or not the removal failed, so the list shows what the
					// sources now hold.
					sourceViewer.refresh();
				}
			}
		});

		Group contactGroup = new Group(sash, SWT.NONE);
		contactGroup.setText("Contacts");
		contactGroup.setLayout(new GridLayout());
		// MULTI selection is allowed, but Delete acts only on the first selected element.
		contactViewer = new TreeViewer(contactGroup, SWT.BORDER | SWT.MULTI);
		contactViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		contactViewer.setContentProvider(new ContactContentProvider());
		contactViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		contactViewer.setInput(store);
		// a contact deleted from the store is deleted from a source by the next export, as the
		// source's export strategy says
		createButton(contactGroup, "Delete contact").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object selected = ((IStructuredSelection) contactViewer.getSelection()).getFirstElement();
				// The selection may be a detail item under a contact. Only a Contact passes this
				// check, so deleting an item does nothing.
				if (selected instanceof Contact && MessageDialog.openConfirm(getShell(), "Delete contact",
						"Delete the contact " + selected + " from the store?")) {
					store.getContacts().remove(selected);
					try {
						// Writes the removal from the contacts collection to storage. A failure is
						// reported, and the tree is refreshed either way.
						store.flush();
					} catch (StorageException ex) {
						MessageDialog.openError(getShell(), "Delete contact", ex.getMessage());
					}
					contactViewer.refresh();
				}
			}
		});
		ContactActionsPanel.create(contactGroup, contactViewer, store);
		// Weights 1 to 2 give the sources a third of the width and the contacts two thirds.
		sash.setWeights(new int[] { 1, 2 });
		return sash;
	}

	private Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		return button;
	}

	/**
	 * The button text is also the title runJob gives its dialogs. Clicking with no source selected
	 * does nothing.
	 */
	private void createSourceButton(Composite parent, final String text, final SourceJob job) {
		createButton(parent, text).addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SyncSource source = getSelectedSource();
				if (source != null) {
					runJob(text, source, job);
				}
			}
		});
	}

	private SyncSource getSelectedSource() {
		// Null when the list has no selection.
		return (SyncSource) ((IStructuredSelection) sourceViewer.getSelection()).getFirstElement();
	}

	/**
	 * Runs the job with a progress dialog, tells the user how it ended and shows the store anew.
	 */
	void runJob(String title, final SyncSource source, final SourceJob job) {
		// A one-slot array lets the anonymous runnable, which can only capture final locals, hand
		// back the job's text.
		final String[] result = new String[1];
		try {
			// fork=true runs the job off the UI thread, and cancelable=true lets the user's Cancel
			// reach the job through the monitor that ProgressPresenter wraps.
			new ProgressMonitorDialog(getShell()).run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException {
					try {
						result[0] = job.run(source, new ProgressPresenter(monitor));
					} catch (Exception e) {
						// IRunnableWithProgress may only throw InvocationTargetException or
						// InterruptedException, so any other failure is wrapped here and unwrapped
						// in the catch below.
						throw new InvocationTargetException(e);
					}
				}
			});
			// Reached only when the job returned normally, so result[0] holds its text.
			MessageDialog.openInformation(getShell(), title, result[0]);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// A job cancelled by the user ends in a FetchException with this message key. That
			// case is shown as information instead of as a failure.
			if (cause instanceof FetchException
					&& "sync.operation.cancelled".equals(((FetchException) cause).getMessageKey())) {
				MessageDialog.openInformation(getShell(), title, cause.getMessage());
			} else {
				MessageDialog.openError(getShell(), title + " failed", describe(cause));
			}
		} catch (InterruptedException e) {
			MessageDialog.openInformation(getShell(), title, "Cancelled");
		}
		try {
			// The sources are flushed after every outcome: success, failure or cancel.
			sources.flush();
		} catch (StorageException e) {
			MessageDialog.openError(getShell(), title, e.getMessage());
		}
		sourceViewer.refresh();
		contactViewer.refresh();
		// Expands the refreshed tree, so contacts a job added show their items too.
		contactViewer.expandAll();
	}

	/**
	 * @return the failure's message, else the text of its message key (messages.properties)
	 */
	private static String describe(Throwable cause) {
		// Prefers the failure's own message. Only a FetchException with a null message and a key
		// is looked up in the bundle. A missing key, or any other case, falls back to
		// String.valueOf, so a null message shows as the text "null".
		if (cause.getMessage() == null && cause instanceof FetchException
				&& ((FetchException) cause).getMessageKey() != null) {
			try {
				return ResourceBundle.getBundle("com.selroria.internal.core.app.messages")
						.getString(((FetchException) cause).getMessageKey());
			} catch (MissingResourceException e) {
				// no text for that key
			}
		}
		return String.valueOf(cause.getMessage());
	}

	private void showTypeMenu(Button button) {
		// Holds one push item per registered source type. toDisplay(0, height) turns the button's
		// bottom-left corner into screen coordinates, so the menu opens just below the button.
		Menu menu = new Menu(button);
		for (final SourceType type : SourceTypeRegistry.getTypes()) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(type.getLabel());
			item.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					addSource(type);
				}
			});
		}
		menu.setLocation(button.toDisplay(0, button.getSize().y));
		menu.setVisible(true);
	}

	/**
	 * Asks the user for the new source's configuration: a file, or the type's panel.
	 */
	private void addSource(SourceType type) {
		// The name defaults to the type's label and the config to null. A type with neither a file
		// extension nor a panel factory is added with exactly these values.
		String name = type.getLabel();
		String config = null;
		if (type.getFileExtension() != null) {
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			// The type's extension is offered first, and "*" allows any file. With
			// setOverwrite(false) the dialog does not ask before an existing file is chosen.
			dialog.setFilterExtensions(new String[] { type.getFileExtension(), "*" });
			dialog.setOverwrite(false);
			config = dialog.open();
			if (config == null) {
				// Cancelling the file dialog adds no source.
				return;
			}
			name = new File(config).getName();
		} else if (type.getConfigPanelFactory() != null) {
			ISyncSourceConfigPanel panel = type.getConfigPanelFactory().create(
					String.valueOf(sources.getSources().size() + 1), type.getId(), type.getLabel());
			SourceConfigDialog dialog = new SourceConfigDialog(getShell(), type.getLabel(), panel);
			if (dialog.open() != SourceConfigDialog.OK) {
				// Anything other than OK, such as Cancel, adds no source.
				return;
			}
			name = dialog.getSourceName();
			config = dialog.getConfig();
		}
		try {
			sources.add(type.getId(), name, config);
		} catch (StorageException e) {
			MessageDialog.openError(getShell(), "Add source", e.getMessage());
		}
		// Refreshed even when adding failed.
		sourceViewer.refresh();
	}

	/**
	 * The store's contacts, each with its items.
	 */
	private static class ContactContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			// The input must be a ContactStore, since createContents sets the store as this tree's
			// input.
			return ((ContactStore) input).getContacts().toArray();
		}

		public Object[] getChildren(Object parent) {
			// Only contacts have children, their detail items. Items are leaves.
			return parent instanceof Contact ? ((Contact) parent).getDetailItems().toArray() : new Object[0];
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			// A contact with no items therefore shows no expand arrow.
			return getChildren(element).length > 0;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}
	}
}
