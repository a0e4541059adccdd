/*
 * For each identiset, gathers the identities of the contacts in every audience whose identiset ids
 * include it, then makes the identiset's identities equal to that union. run is synchronized, so
 * two runs on one instance never overlap. The identisets are flushed once, after all are updated,
 * and only if some set changed; a storage failure is logged, not thrown.
 */
package com.selroria.core.refresh.service;

import com.selroria.common.storage.StorageException;
import com.selroria.core.audience.impl.Audience;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.identiset.impl.Identiset;
import com.selroria.core.identiset.impl.IdentisetManager;
import com.selroria.core.model.IContact;
import com.selroria.core.timedservice.api.TimedService;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Shares each identiset with the identities of the contacts of the audiences it is given to; runs
 * on the timer too, as the contacts' identities change.
 */
public class AudienceRefreshService extends TimedService {

	public static final String SERVICE_ID = "AudienceRefreshService";

	private static final Logger logger = Logger.getLogger(AudienceRefreshService.class);

	public AudienceRefreshService() {
		setServiceId(SERVICE_ID);
	}

	public synchronized void run() {
		IdentisetManager identisets = ContactServices.getIdentisetManager();
		boolean changed = false;
		for (Identiset identiset : identisets.getIdentisets()) {
			Set<String> identities = new HashSet<String>();
			for (Audience audience : ContactServices.getAudienceManager().getAudiences()) {
				// Audiences are scanned again for each identiset; an identiset that no audience
				// lists gets an empty set, which clears its identities.
				if (audience.getIdentisetIds().contains(identiset.getId())) {
					for (Object contact : audience.getContacts()) {
						identities.addAll(ContactUtil.getContactIdentities((IContact) contact));
					}
				}
			}
			// The non-short-circuit | runs both calls. Holding {a,b} and gathering {b,c},
			// retainAll leaves {b} and addAll gives {b,c}, so changed becomes true.
			changed |= identiset.getIdentities().retainAll(identities) | identiset.getIdentities().addAll(identities);
		}
		if (changed) {
			try {
				identisets.flush();
			} catch (StorageException e) {
				logger.error("Cannot keep the identisets", e);
			}
		}
	}

	public void onInit() {
	}
}
