package com.selroria.core.contact;

import com.selroria.core.model.Contact;

/**
 * An action a plug-in offers on a contact of the main window; registered on the extension point
 * <code>com.selroria.core.contactActions</code>.
 */
public interface IContactAction {

	/**
	 * @return what the action did, told to the user
	 */
	String run(Contact contact);
}
