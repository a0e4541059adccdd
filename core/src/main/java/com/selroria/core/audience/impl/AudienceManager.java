package com.selroria.core.audience.impl;

import com.selroria.common.storage.NamedEntry;
import com.selroria.common.storage.StorageException;
import com.selroria.common.util.AbstractEventListenerNotifier;
import com.selroria.common.util.AbstractEventListenerRegistry;
import com.selroria.core.audience.AudienceChangeEvent;
import com.selroria.core.audience.AudienceContactEvent;
import com.selroria.core.audience.AudienceEvent;
import com.selroria.core.audience.AudienceIdentisetEvent;
import com.selroria.core.audience.IAudienceListener;
import com.selroria.core.identiset.impl.Identiset;
import com.selroria.core.model.ChangeType;
import com.selroria.core.model.Contact;
import com.selroria.core.refresh.service.AudienceRefreshService;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The user's audiences, kept in an XML file. After each change the identisets are shared anew,
 * then the listeners are told.
 */
public class AudienceManager extends AbstractEventListenerRegistry<IAudienceListener> {

	private final File file;
	private final List<Audience> audiences;

	public AudienceManager(File file) throws StorageException {
		this.file = file;
		audiences = XStreamConnector.getInstance().readList(file);
	}

	/**
	 * @return the audiences ({@link Audience})
	 */
	public List<Audience> getAudiences() {
		// The live list: a change made through it is neither saved nor announced.
		return audiences;
	}

	/**
	 * @param source how the change is made: "Manual" for one the user makes by hand
	 */
	public Audience createAudience(String name, String source) throws StorageException {
		Audience audience = new Audience(NamedEntry.nextId(audiences), name);
		audiences.add(audience);
		// The audience is in the list before changed() writes it, so the new entry is saved.
		changed(new AudienceEvent(ChangeType.ADDED, audience, null), source);
		return audience;
	}

	/**
	 * Adds the contact to the audience or removes it.
	 */
	public void setContact(Audience audience, Contact contact, boolean member, String source)
			throws StorageException {
		// The set's add or remove result decides: adding a present contact or removing an absent
		// one writes, refreshes and announces nothing.
		if (member ? audience.getContactIds().add(contact.getId()) : audience.getContactIds().remove(contact.getId())) {
			changed(new AudienceEvent(ChangeType.CHANGED, audience, Collections.singletonList(
					new AudienceContactEvent(member ? ChangeType.ADDED : ChangeType.REMOVED, contact))), source);
		}
	}

	/**
	 * Gives the identiset to the audience or takes it away.
	 */
	public void setIdentiset(Audience audience, Identiset identiset, boolean given, String source)
			throws StorageException {
		// Same rule for identisets: nothing happens unless the set of identiset ids really
		// changed.
		if (given ? audience.getIdentisetIds().add(identiset.getId())
				: audience.getIdentisetIds().remove(identiset.getId())) {
			changed(new AudienceEvent(ChangeType.CHANGED, audience, Collections.singletonList(
					new AudienceIdentisetEvent(given ? ChangeType.ADDED : ChangeType.REMOVED))), source);
		}
	}

	/**
	 * The file is written first, so a failing write throws before anything is shared or announced,
	 * while the change in memory stays.
	 */
	private void changed(AudienceEvent audienceEvent, String source) throws StorageException {
		XStreamConnector.getInstance().write(file, audiences);
		((AudienceRefreshService) ServiceRegistry.getInstance().getService(AudienceRefreshService.SERVICE_ID)).run();
		// Each call announces one AudienceEvent, with the caller's source.
		final AudienceChangeEvent event = new AudienceChangeEvent(source, Collections.singletonList(audienceEvent));
		notifyListeners(new AbstractEventListenerNotifier<IAudienceListener>() {
			public void notify(IAudienceListener listener) {
				listener.audienceChanged(event);
			}
		});
	}
}
