package com.selroria.core.contact;

/**
 * Told of the changes to the user's own information.
 */
public interface IPersonalInformationListener {

	/**
	 * Called after the personal information file is written, once per change.
	 */
	void personalInformationChanged(PersonalInformationEvent event);
}
