package com.selroria.core.audience;

import com.selroria.core.model.ChangeType;
import com.selroria.core.model.IContact;

/**
 * A contact was added to an audience or removed from it.
 */
public class AudienceContactEvent extends AudienceSubEvent {

	private final IContact contact;

	/**
	 * The type is ADDED when the contact joined the audience and REMOVED when it left.
	 */
	public AudienceContactEvent(ChangeType type, IContact contact) {
		super(type);
		this.contact = contact;
	}

	public IContact getContact() {
		return contact;
	}
}
