package com.selroria.core.contact;

import java.util.List;

/**
 * A change to the user's own information.
 */
public interface IPersonalInformation {

	/**
	 * @return the changed entries, {@link IPersonalInformationEntry}s
	 */
	List getEntries();
}
