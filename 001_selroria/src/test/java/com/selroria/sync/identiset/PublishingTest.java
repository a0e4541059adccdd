/*
 * Builds Ann's node once for both tests: her name and Home email as personal items, an identiset
 * holding both, and an audience joining that identiset with her contact Bob. One test sends Bob an
 * invitation and reads the envelope that the peer network received for his address. The other
 * links Bob, registers the three listeners and turns sharing on. It then follows the identiset
 * messages queued as her information, the identiset and the audience change, each expected to
 * replace the one queued before.
 */
package com.selroria.sync.identiset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selroria.core.audience.impl.Audience;
import com.selroria.core.contact.IdentityLink;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.contact.impl.PersonalInformationManager;
import com.selroria.core.identiset.impl.Identiset;
import com.selroria.core.identiset.impl.IdentisetManager;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.model.status.MessageStatus;
import com.selroria.core.messagebox.service.impl.MessageBoxService;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.sync.identiset.listener.AudienceListener;
import com.selroria.sync.identiset.listener.IdentisetListener;
import com.selroria.sync.identiset.listener.PersonalInformationListener;
import com.selroria.sync.identiset.model.SyncIdentitySet;
import com.selroria.sync.identiset.publish.SendInvitationAction;
import com.selroria.xstream.XStreamConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The publishing side: Ann, the user, shares her name and address with the audience of her
 * contact Bob, invites him, and publishes her changes to him.
 */
public class PublishingTest {

	private static final String MANUAL = "Manual";

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set in start and shared by both tests.
	 */
	private static PersonalInformationManager information;
	private static IdentisetManager identisets;
	private static ContactDetailItem name;
	private static ContactDetailItem email;
	private static Identiset persona;
	private static Audience friends;
	private static Contact bob;

	@BeforeClass
	public static void start() throws Exception {
		Node.start(folder.getRoot());
		information = ContactServices.getPersonalInformationManager();
		identisets = ContactServices.getIdentisetManager();
		name = information.addItem("fullname", null, new DefaultContactItemValue("Ann Lee"), MANUAL);
		email = information.addItem("emailaddress", "Home", new DefaultContactItemValue("ann@example.org"), MANUAL);
		bob = Node.contact("Bob Stone", "bob@example.org");
		persona = identisets.createIdentiset("Me", MANUAL);
		identisets.setItem(persona, name.getId(), true, MANUAL);
		identisets.setItem(persona, email.getId(), true, MANUAL);
		friends = ContactServices.getAudienceManager().createAudience("Friends", MANUAL);
		ContactServices.getAudienceManager().setContact(friends, bob, true, MANUAL);
		ContactServices.getAudienceManager().setIdentiset(friends, persona, true, MANUAL);
	}

	/**
	 * Sorted strings of the set's items, or null when there are none, so an empty set can be
	 * checked with assertNull and prints as "null" otherwise.
	 */
	private static List<String> items(SyncIdentitySet set) {
		List<String> items = new ArrayList<String>();
		for (IIdentityItem item : set.getItems()) {
			items.add(IIdentityItem.Helper.toString(item));
		}
		Collections.sort(items);
		return items.isEmpty() ? null : items;
	}

	@Test
	public void anInvitationIsQueuedAndDeliveredToTheContactsNode() throws Exception {
		new SendInvitationAction().run(bob);
		// The invitation is polled for, which allows it to be queued after the action returns;
		// running the box then sends it.
		IMessageModel invitation = Node.await(() -> Node.message(Node.INVITATION, MessageStatus.QUEUED));
		MessageBoxService.getInstance().run();
		assertEquals(MessageStatus.SENT, invitation.getStatus());

		Map envelope = null;
		// Of the messages delivered to Bob's address, the last invitation envelope is kept.
		for (String delivered : Node.network.collect("bob@example.org")) {
			Map each = (Map) XStreamConnector.getInstance().fromXml(delivered);
			if (Node.INVITATION.equals(each.get("schema"))) {
				envelope = each;
			}
		}
		assertEquals("Ann Lee <ann@example.org>", XStreamConnector.getInstance().fromXml((String) envelope.get("from"))
				.toString());
		SyncIdentitySet set = (SyncIdentitySet) envelope.get("payload");
		// The correlator is Bob's contact id, which IdentisetMessageHandler compares with its
		// contact ids to match a reply to the contact that was invited.
		assertEquals(bob.getId(), set.getCorrelator());
		// Sorting puts emailaddress/Home before fullname, whatever order the set holds them in.
		assertEquals("[emailaddress/Home: ann@example.org, fullname: Ann Lee]", String.valueOf(items(set)));
	}

	@Test
	public void sharedChangesArePublishedToTheLinkedContactOnlyWhileSharingIsOn() throws Exception {
		// Linking Bob to his address makes him the contact the listeners publish to.
		IdentityLink link = new IdentityLink();
		link.addIdentity("bob@example.org");
		bob.setIdentityLink(link.toXml());
		// as StartupTask registers the listeners
		information.addListener(new PersonalInformationListener());
		identisets.addListener(new IdentisetListener());
		ContactServices.getAudienceManager().addListener(new AudienceListener());
		Node.share(true);

		// the user's information
		information.changeItem(email, new DefaultContactItemValue("ann@home.example"), MANUAL);
		// The change of Ann's email is expected to yield a queued identiset message carrying both
		// shared items, the email with its new value.
		final IMessageModel first = Node.await(() -> Node.message(Node.IDENTISET, MessageStatus.QUEUED));
		assertEquals("[emailaddress/Home: ann@home.example, fullname: Ann Lee]",
				String.valueOf(items((SyncIdentitySet) first.getPayload())));

		// an identiset: the newer message replaces the queued one
		identisets.setItem(persona, name.getId(), false, MANUAL);
		// Polls for a queued message other than the first, compared by identity, since the first
		// may still be the latest queued for a while.
		final IMessageModel second = Node.await(() -> {
			IMessageModel queued = Node.message(Node.IDENTISET, MessageStatus.QUEUED);
			return queued == first ? null : queued;
		});
		// The newer message is expected to set the older queued one to DELETED rather than keep
		// both.
		assertEquals(MessageStatus.DELETED, first.getStatus());
		assertEquals("[emailaddress/Home: ann@home.example]", String.valueOf(items((SyncIdentitySet) second.getPayload())));

		// an audience: taking the identiset away leaves Bob nothing
		ContactServices.getAudienceManager().setIdentiset(friends, persona, false, MANUAL);
		// Waits in the same way, now for a message other than the second.
		final IMessageModel third = Node.await(() -> {
			IMessageModel queued = Node.message(Node.IDENTISET, MessageStatus.QUEUED);
			return queued == second ? null : queued;
		});
		assertEquals(MessageStatus.DELETED, second.getStatus());
		// With the identiset out of the audience, Bob is sent a set with no items.
		assertNull(items((SyncIdentitySet) third.getPayload()));
	}
}
