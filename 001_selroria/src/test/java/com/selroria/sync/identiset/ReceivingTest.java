/*
 * Plays Bob's node: his own name and email are set once, and each test builds SyncIdentitySets and
 * delivers them through Node.receive as if another node had sent them. The tests then check what
 * IdentisetMessageHandler made of each message, looking at the contacts, their identity links,
 * their persona cards and the message box. The messages are an invitation, a reply, and identiset
 * updates that change a set, carry a wrong signature, and finally empty the set. The tests share
 * the node, but each uses its own contacts.
 */
package com.selroria.sync.identiset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selroria.common.FromInformation;
import com.selroria.common.IdentityAddress;
import com.selroria.common.crypto.CryptoProvider;
import com.selroria.common.dht.records.SignedRecord;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.contact.personacard.IPersonaCard;
import com.selroria.core.contact.personacard.PersonaCard;
import com.selroria.core.contact.personacard.PersonaCardStore;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.model.status.MessageStatus;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.sync.identiset.model.SyncIdentityItem;
import com.selroria.sync.identiset.model.SyncIdentitySet;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The receiving side: Bob, the user, takes in what his contacts' nodes send him.
 */
public class ReceivingTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		Node.start(folder.getRoot());
		ContactServices.getPersonalInformationManager().addItem("fullname", null,
				new DefaultContactItemValue("Bob Stone"), "Manual");
		ContactServices.getPersonalInformationManager().addItem("emailaddress", "Home",
				new DefaultContactItemValue("bob@example.org"), "Manual");
	}

	/**
	 * A sender with the given name and a single identity address.
	 */
	private static FromInformation from(String name, String address) {
		return new FromInformation(name, Collections.singletonList(new IdentityAddress(address)));
	}

	/**
	 * @return the item added to the set, under the next index
	 */
	private static SyncIdentityItem add(SyncIdentitySet set, String type, String qualifier, String value) {
		SyncIdentityItem item = new SyncIdentityItem(set, type, qualifier, new DefaultContactItemValue(value));
		// The persona cards built in the tests refer to items by these indices, which count from 0
		// in the order the items were added.
		set.insertItem(item, true, false);
		return item;
	}

	/**
	 * @return the contact's items, sorted
	 */
	private static List<String> describe(Contact contact) {
		List<String> items = new ArrayList<String>();
		for (ContactDetailItem item : contact.getDetailItems()) {
			items.add(item.toString());
		}
		Collections.sort(items);
		return items;
	}

	/**
	 * @return the contact's persona cards, each with its items
	 */
	private static List<String> cards(Contact contact) {
		List<String> cards = new ArrayList<String>();
		// For each card the store keeps for the contact, its item indices are matched against the
		// contact's item ids to list the items it holds.
		for (Object card : ContactServices.getPersonaCardStore().getCards(contact.getId())) {
			List<String> items = new ArrayList<String>();
			for (Object id : ((IPersonaCard) card).getItemIndices()) {
				for (ContactDetailItem item : contact.getDetailItems()) {
					// The index is unboxed, so the ids compare as numbers.
					if (item.getId() == (Integer) id) {
						items.add(item.toString());
					}
				}
			}
			Collections.sort(items);
			// Cards stay in the store's order; only their items are sorted.
			cards.add(((IPersonaCard) card).getLabel() + " " + items);
		}
		return cards;
	}

	private static ContactDetailItem item(Contact contact, String type) {
		for (ContactDetailItem item : contact.getDetailItems()) {
			if (item.getItemType().equals(type)) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void anInvitationIsShownLinksTheContactItIsFromAndIsAnswered() throws Exception {
		Contact ann = Node.contact("Ann Lee", "ann@example.org");
		SyncIdentitySet set = new SyncIdentitySet();
		add(set, "emailaddress", "Home", "ann@example.org");
		set.setCorrelator(7);
		// No contact is linked to Ann yet, so the handler finds her through the set's email
		// address; since this is an invitation, it is answered with its correlator, 7.
		Node.receive("bob@example.org", Node.INVITATION, from("Ann Lee", "ann@example.org"), set);

		IMessageModel invitation = Node.message(Node.INVITATION, MessageStatus.PROCESSED);
		assertEquals("Invitation received from Ann Lee", invitation.getSummary());
		// Taking the invitation in enrolls Ann and links her to the sender's identity.
		assertTrue(ann.isEnrolled());
		// The lookup with a leading space and upper case is expected to find Ann too.
		assertSame(ann, IdentisetSync.getInstance().findContactByIdentity(from(null, " ANN@example.org")));
		IMessageModel reply = Node.await(() -> Node.message(Node.REPLY, MessageStatus.QUEUED));
		assertEquals(7, ((SyncIdentitySet) reply.getPayload()).getCorrelator());
		// The reply keeps the invitation's correlator and is marked as a reciprocation.
		assertTrue(((SyncIdentitySet) reply.getPayload()).isReciprocation());

		// one carrying no identiset goes to the contact with the sender's address
		Contact cid = Node.contact("Cid", "cid@example.org");
		// With an empty set nothing matches by set, so the handler looks for a contact holding one
		// of the sender's addresses and finds Cid.
		Node.receive("bob@example.org", Node.INVITATION, from("Cid Moss", "cid@example.org"), new SyncIdentitySet());
		assertSame(cid, IdentisetSync.getInstance().findContactByIdentity(from(null, "cid@example.org")));
	}

	@Test
	public void aReplyLinksTheInvitedContact() throws Exception {
		Contact carol = Node.contact("Carol", "carol@work.example");
		SyncIdentitySet set = new SyncIdentitySet();
		// The reply's correlator is Carol's contact id, which is how the handler finds her even
		// though her stored address differs from the sender's.
		set.setCorrelator(carol.getId());
		Node.receive("bob@example.org", Node.REPLY, from("Carol King", "carol@home.example"), set);

		assertEquals("Invitation reply received from Carol King",
				Node.message(Node.REPLY, MessageStatus.PROCESSED).getSummary());
		// Afterwards, Carol is linked to the address the reply came from.
		assertSame(carol, IdentisetSync.getInstance().findContactByIdentity(from(null, "carol@home.example")));
	}

	@Test
	public void anUpdateIsMergedWithItsPersonaCardsAndOneLeavingNothingUnlinks() throws Exception {
		Contact dora = ContactServices.getContactStore().createContact();
		// Dora is linked directly, so the handler finds her by the sender's identity.
		IdentisetSync.getInstance().linkIdentity(from("Dora", "dora@example.org"), dora);
		SyncIdentitySet set = new SyncIdentitySet();
		add(set, "emailaddress", "Home", "dora@example.org");
		add(set, "telephonenumber", "Work", "+1 555 0101");
		// The Work card lists index 1, the phone, since the email took index 0.
		PersonaCard work = new PersonaCard(0, "Work", "at the office", null);
		work.addItem(1);
		set.getPersonaCards().add(work);
		Node.receive("bob@example.org", Node.IDENTISET, from("Dora", "dora@example.org"), set);
		assertEquals("[emailaddress/Home: dora@example.org, telephonenumber/Work: +1 555 0101]",
				describe(dora).toString());
		assertEquals("[Work [telephonenumber/Work: +1 555 0101]]", cards(dora).toString());
		// Kept to check that the later change updates this item instead of replacing it.
		ContactDetailItem phone = item(dora, "telephonenumber");

		// the phone changes, a name and a card of it are added; an item whose signature fails is dropped
		set = new SyncIdentitySet();
		add(set, "emailaddress", "Home", "dora@example.org");
		add(set, "telephonenumber", "Work", "+1 555 0202");
		add(set, "fullname", null, "Dora Diaz");
		// Index 3 is an address with a one-byte signature that cannot match the record put for
		// that address below, so the item is dropped before the set is applied.
		add(set, "emailaddress", "Work", "bob@example.org").setSignature(new byte[1]);
		String key = "identity://emailaddress/bob@example.org";
		Node.network.put(key, XStreamConnector.getInstance().toXml(new SignedRecord(key, CryptoProvider.getInstance())));
		work = new PersonaCard(0, "Work", "at the office", null);
		work.addItem(1);
		// Work lists indices 1, 2 and 3; index 3 goes with the dropped item, which leaves the
		// phone and the name on the card.
		work.addItem(2);
		work.addItem(3);
		set.getPersonaCards().add(work);
		PersonaCard name = new PersonaCard(0, "Name", null, null);
		name.addItem(2);
		set.getPersonaCards().add(name);
		// The sender's address in upper case still reaches Dora.
		Node.receive("bob@example.org", Node.IDENTISET, from("Dora", "DORA@example.org"), set);
		assertEquals("[emailaddress/Home: dora@example.org, fullname: Dora Diaz, telephonenumber/Work: +1 555 0202]",
				describe(dora).toString());
		assertSame(phone, item(dora, "telephonenumber"));
		assertEquals("[Work [fullname: Dora Diaz, telephonenumber/Work: +1 555 0202], Name [fullname: Dora Diaz]]",
				cards(dora).toString());
		// No identiset message is left in the received state, so each one found its contact.
		assertNull(Node.message(Node.IDENTISET, MessageStatus.RECEIVED));

		// An empty set from a linked sender removes Dora's items and cards, unenrolls her and
		// removes her link.
		Node.receive("bob@example.org", Node.IDENTISET, from("Dora", "dora@example.org"), new SyncIdentitySet());
		assertEquals("[]", describe(dora).toString());
		// The cards are read back through a new store on personacards.xml, so their removal must
		// have been saved.
		assertEquals("[]", new PersonaCardStore(new File(ContactServices.getDataFolder(), "personacards.xml"))
				.getCards(dora.getId()).toString());
		assertFalse(dora.isEnrolled());
		assertNull(IdentisetSync.getInstance().findContactByIdentity(from(null, "dora@example.org")));
	}
}
