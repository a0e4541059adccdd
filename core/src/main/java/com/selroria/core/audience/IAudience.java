package com.selroria.core.audience;

import java.util.Collection;

/**
 * An audience: contacts the user gives some identisets to.
 */
public interface IAudience {

	/**
	 * @return the contacts ({@link com.selroria.core.model.IContact}) of the audience
	 */
	Collection getContacts();
}
