/*
 * Checks which contacts the personal information, identiset and audience listeners pass on. One
 * stub, registered as both exchange services, records each hand-over as "mode [contacts]". The
 * test reads and clears that record after each group of changes. The contacts differ in being
 * linked, enrolled or neither. The changes are made before sharing is first switched on, then
 * while it is on, then after it is off.
 */
package com.selroria.sync.identiset;

import static org.junit.Assert.assertEquals;

import com.selroria.core.audience.IAudience;
import com.selroria.core.audience.impl.Audience;
import com.selroria.core.audience.impl.AudienceManager;
import com.selroria.core.contact.IdentityLink;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.contact.impl.PersonalInformationManager;
import com.selroria.core.exchange.IContactExchangeService;
import com.selroria.core.exchange.IIdentisetExchange;
import com.selroria.core.identiset.impl.Identiset;
import com.selroria.core.identiset.impl.IdentisetManager;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.model.IContact;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.sync.identiset.listener.AudienceListener;
import com.selroria.sync.identiset.listener.IdentisetListener;
import com.selroria.sync.identiset.listener.PersonalInformationListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Which contacts the listeners hand to the exchange.
 */
public class ListenerFiltersTest {

	private static final String MANUAL = "Manual";

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/** Stands in for the exchange services, noting what they are handed. */
	private static class Exchange implements IContactExchangeService, IIdentisetSyncService {

		/**
		 * Every hand-over from either service, in the order it arrived.
		 */
		final List<String> offers = new ArrayList<String>();

		public void offerEntries(String mode, String origin, Collection contacts) {
			offers.add(mode + " " + contacts);
		}

		public void exchange(String source, String message, Collection contacts) {
			offers.add(source + " " + contacts);
		}

		/**
		 * The overloads taking an audience drop it and record only the source and contacts, so
		 * they show up the same as plain exchanges.
		 */
		public void exchange(String source, String message, IContact contact, IAudience audience) {
			exchange(source, message, Collections.singletonList(contact));
		}

		public void exchange(String source, String message, Collection contacts, IAudience audience) {
			exchange(source, message, contacts);
		}

		public void exchange(String source, String message, Collection contacts, Collection audiences) {
			exchange(source, message, contacts);
		}

		/**
		 * Returns what was recorded since the last call and clears it, so each assertion sees only
		 * the offers of the steps just before it.
		 */
		List<String> taken() {
			List<String> taken = new ArrayList<String>(offers);
			offers.clear();
			return taken;
		}
	}

	/**
	 * Gives the contact an identity link holding a single identity; the test uses it to make Bob
	 * and the self contact linked.
	 */
	private static Contact linked(Contact contact) {
		IdentityLink link = new IdentityLink();
		link.addIdentity("linked");
		contact.setIdentityLink(link.toXml());
		return contact;
	}

	@Test
	public void onlyEnrolledContactsOfChangesMadeWhileSharingAreHandedOn() throws Exception {
		Node.start(folder.getRoot());
		Exchange exchange = new Exchange();
		ServiceRegistry.getInstance().register(IContactExchangeService.SERVICE_ID, exchange);
		ServiceRegistry.getInstance().register(IIdentisetExchange.SERVICE_ID, exchange);
		PersonalInformationManager information = ContactServices.getPersonalInformationManager();
		IdentisetManager identisets = ContactServices.getIdentisetManager();
		AudienceManager audiences = ContactServices.getAudienceManager();
		information.addListener(new PersonalInformationListener());
		identisets.addListener(new IdentisetListener());
		audiences.addListener(new AudienceListener());

		Contact bob = linked(Node.contact("Bob", "bob@example.org"));
		Contact carol = Node.contact("Carol", "carol@example.org");
		Contact self = linked(Node.contact("Me", "self@knowledge.example"));
		Contact dave = Node.contact("Dave", "dave@example.org");
		// Dave has no link but has an enrollment, and he is expected to be handed on when he joins
		// the audience.
		dave.setEnrollmentXml("<enrollment/>");
		ContactDetailItem email = information.addItem("emailaddress", null, new DefaultContactItemValue("a@example.org"), MANUAL);
		Identiset persona = identisets.createIdentiset("Me", MANUAL);
		Audience friends = audiences.createAudience("Friends", MANUAL);
		audiences.setIdentiset(friends, persona, true, MANUAL);
		audiences.setContact(friends, bob, true, MANUAL);
		audiences.setContact(friends, carol, true, MANUAL);
		// The setup is done before sharing is switched on and is expected to hand nothing on.
		assertEquals("[]", exchange.taken().toString());

		Node.share(true);
		identisets.setItem(persona, email.getId(), true, MANUAL);
		// Of the audience's members, only Bob, who is linked, is handed on; Carol has neither a
		// link nor an enrollment.
		assertEquals("[Manual [Bob]]", exchange.taken().toString());
		information.changeItem(email, new DefaultContactItemValue("b@example.org"), MANUAL);
		information.removeItem(email, MANUAL);
		// The change and the removal of the shared item are together expected to hand Bob on once.
		assertEquals("[Manual [Bob]]", exchange.taken().toString());

		audiences.setContact(friends, self, true, MANUAL);
		audiences.setContact(friends, dave, true, MANUAL);
		audiences.setContact(friends, carol, false, MANUAL);
		audiences.setContact(friends, bob, false, MANUAL);
		// Adding Dave and taking Bob out each hand that contact on; adding the self contact and
		// taking Carol out hand on no one.
		assertEquals("[Manual [Dave], Manual [Bob]]", exchange.taken().toString());

		Node.share(false);
		information.addItem("emailaddress", null, new DefaultContactItemValue("c@example.org"), MANUAL);
		identisets.setItem(persona, email.getId(), false, MANUAL);
		audiences.setContact(friends, bob, true, MANUAL);
		// With sharing switched off, no change of any kind hands anyone on.
		assertEquals("[]", exchange.taken().toString());
	}
}
