/*
 * Asks IdentisetPublisher to send the given contact an invitation, naming the main window as its
 * source, and returns a line telling the user so.
 */
package com.selroria.sync.identiset.publish;

import com.selroria.core.contact.IContactAction;
import com.selroria.core.model.Contact;

/**
 * The main window's "Send invitation" on a contact.
 */
public class SendInvitationAction implements IContactAction {

	public String run(Contact contact) {
		IdentisetPublisher.sendInvitation("MainWindow", contact);
		return "An invitation to exchange contact details is being sent to " + contact + ".";
	}
}
