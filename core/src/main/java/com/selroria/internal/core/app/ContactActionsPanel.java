/*
 * Builds a row of buttons and a message list under the contact tree. Each contributed contact
 * action gets a button that runs the action on the selected contact and shows its result text in a
 * dialog. A sharing button opens SharingDialog and refreshes the tree afterwards. The message list
 * is filled from MessageBoxManager and refreshed on the UI thread, along with the tree, whenever
 * the manager runs its listener.
 */
package com.selroria.internal.core.app;

import com.selroria.core.contact.ContactStore;
import com.selroria.core.contact.IContactAction;
import com.selroria.core.message.impl.MessageDestinationSet;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.service.impl.MessageBoxManager;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.xstream.XStreamConnector;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Below the contacts: the actions the plug-ins offer on the selected contact (registered on the
 * extension point {@link #EXTENSION_POINT}), what the user shares, and the messages of the message
 * box.
 */
class ContactActionsPanel {

	static final String EXTENSION_POINT = "com.selroria.core.contactActions";

	private static final Logger logger = Logger.getLogger(ContactActionsPanel.class);

	static void create(Composite parent, final TreeViewer contactViewer, final ContactStore store) {
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new RowLayout());
		// The action extensions are read once, when the panel is built; each configuration element
		// gets its own button.
		for (final IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT)) {
			Button button = new Button(buttons, SWT.PUSH);
			button.setText(element.getAttribute("label"));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Object selected = ((IStructuredSelection) contactViewer.getSelection()).getFirstElement();
					// A selected item stands for the contact that owns it, so the action runs the
					// same whether the contact or one of its items is picked.
					Contact contact = selected instanceof ContactDetailItem
							? (Contact) ((ContactDetailItem) selected).getContact() : (Contact) selected;
					// With an empty selection the first element is null, and nothing runs.
					if (contact == null) {
						return;
					}
					try {
						// A new action instance is made on each click. Only CoreException is
						// caught; it is logged, and no dialog is shown.
						String result = ((IContactAction) element.createExecutableExtension("class")).run(contact);
						MessageDialog.openInformation(contactViewer.getControl().getShell(),
								element.getAttribute("label"), result);
					} catch (CoreException ex) {
						logger.error("Cannot run " + element.getAttribute("class"), ex);
					}
				}
			});
		}
		Button sharing = new Button(buttons, SWT.PUSH);
		sharing.setText("Sharing...");
		sharing.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				new SharingDialog(contactViewer.getControl().getShell(), store).open();
				// Refreshes the tree once open returns.
				contactViewer.refresh();
			}
		});

		new Label(parent, SWT.NONE).setText("Messages");
		final ListViewer messages = new ListViewer(parent, SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 90;
		messages.getControl().setLayoutData(data);
		messages.setContentProvider(new ArrayContentProvider());
		messages.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				IMessageModel message = (IMessageModel) element;
				// An incoming message shows its summary. Any other message shows its subject and
				// the address of its destination, parsed from the stored destination XML. The
				// status is then appended in lower case within parentheses.
				String text = message.getDirection() == IMessageModel.MessageDirection.INCOMING ? message.getSummary()
						: message.getSubject() + " to " + ((MessageDestinationSet) XStreamConnector.getInstance()
								.fromXml(message.getDestinationXml())).getDestination().getAddress();
				return text + " (" + message.getStatus().toString().toLowerCase() + ")";
			}
		});
		// The list shows the collection returned here, and each later refresh re-reads that input.
		messages.setInput(MessageBoxManager.getInstance().getMessages());
		final Display display = parent.getDisplay();
		// The listener can run on a thread other than the UI thread, so the refresh is posted with
		// asyncExec. The disposed-display check stops posting once the window is gone.
		MessageBoxManager.getInstance().addListener(new Runnable() {
			public void run() {
				if (display.isDisposed()) {
					return;
				}
				display.asyncExec(new Runnable() {
					public void run() {
						// The list can be disposed between posting and running, so it is checked
						// again before either viewer is refreshed.
						if (!messages.getControl().isDisposed()) {
							messages.refresh();
							contactViewer.refresh();
						}
					}
				});
			}
		});
	}
}
