/*
 * Starts the program as one node of the test peer network and offers the helpers the tests build
 * on. start points the data and network folders into the given folder and builds an extension
 * registry from the plugin.xml files of core and the peer-network stub. It makes that registry the
 * default, keeps the FolderNetwork it yields, registers the three identiset schemas with one
 * shared IdentisetMessageHandler, and registers an IdentisetExchange. The other helpers switch
 * sharing, create contacts, deliver a message and run the message box, find messages by schema and
 * status, and poll a condition.
 */
package com.selroria.sync.identiset;

import static org.junit.Assert.fail;

import com.selroria.common.FromInformation;
import com.selroria.common.dht.PeerNetwork;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.exchange.IIdentisetExchange;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.model.status.MessageStatus;
import com.selroria.core.messagebox.service.impl.MessageBoxManager;
import com.selroria.core.messagebox.service.impl.MessageBoxService;
import com.selroria.core.model.Contact;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.stubs.peernet.FolderNetwork;
import com.selroria.sync.identiset.model.SyncIdentitySet;
import com.selroria.sync.identiset.update.IdentisetMessageHandler;
import com.selroria.sync.identiset.update.IdentisetMessageModel;
import com.selroria.sync.identiset.update.InvitationMessageModel;
import com.selroria.sync.identiset.update.InvitationReplyMessageModel;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;

/**
 * The program as a node of the peer network, joined as the runtime joins it: its data folder, the
 * network stand-in found through its plugin.xml, and what the part's plugin.xml registers.
 */
class Node {

	/**
	 * Schemas of the three message kinds, used both when registering them in start and in the
	 * envelopes receive delivers.
	 */
	static final String IDENTISET = "selroria-schema://identiset_message";
	static final String INVITATION = "selroria-schema://invitation_message";
	static final String REPLY = "selroria-schema://invitation_reply_message";

	static FolderNetwork network;

	static void start(File folder) throws Exception {
		// Both folders are set as system properties before the registry and network are created,
		// so they are already in place when the contributed code reads them.
		System.setProperty("selroria.data", new File(folder, "data").getPath());
		System.setProperty(FolderNetwork.FOLDER_PROPERTY, new File(folder, "peernet").getPath());
		// The same token serves as both master and user key of the registry, and each
		// addContribution passes it so the contribution is accepted.
		final Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// Made the default provider, so code that looks the registry up through RegistryFactory
		// gets this one.
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});
		// The paths are relative to the working directory, so the tests have to run from a folder
		// beside core and stubs.
		registry.addContribution(new FileInputStream("../core/plugin.xml"),
				ContributorFactorySimple.createContributor("com.selroria.core"), false, null, null, token);
		registry.addContribution(new FileInputStream("../stubs/peer-network/plugin.xml"),
				ContributorFactorySimple.createContributor("com.selroria.stubs.peernet"), false, null, null, token);
		// The cast holds only while the stub's plugin.xml supplies the FolderNetwork as the peer
		// network.
		network = (FolderNetwork) PeerNetwork.get();
		// One handler serves all three schemas; it tells invitations and replies apart by the
		// message's class.
		IdentisetMessageHandler handler = new IdentisetMessageHandler();
		MessageBoxManager box = MessageBoxManager.getInstance();
		box.registerModel(IDENTISET, new IdentisetMessageModel(), "createIdentisetMessage", handler);
		box.registerModel(INVITATION, new InvitationMessageModel(), "createInvitationMessage", handler);
		box.registerModel(REPLY, new InvitationReplyMessageModel(), "createInvitationReplyMessage", handler);
		ServiceRegistry.getInstance().register(IIdentisetExchange.SERVICE_ID, new IdentisetExchange());
	}

	/**
	 * Sets identisetUpdate.alwaysShare, which the tests switch to turn the passing on of changes
	 * on and off.
	 */
	static void share(boolean always) {
		((ISelroriaSettings) ServiceLocator.lookup(ISelroriaSettings.class.getName()))
				.setValue("identisetUpdate.alwaysShare", always);
	}

	/**
	 * Creates the contact in the store with the name as its personal identifier and one Home email
	 * address.
	 */
	static Contact contact(String name, String email) {
		Contact contact = ContactServices.getContactStore().createContact();
		contact.setPersonalIdentifier(name);
		contact.addDetailItem("emailaddress", "Home", new DefaultContactItemValue(email));
		return contact;
	}

	/**
	 * Delivers the message another node sends to the address, and runs the message box.
	 */
	static void receive(String address, String schema, FromInformation from, SyncIdentitySet set) {
		// The envelope carries the payload set as an object, and the whole map, set included, is
		// turned into XML with XStream.
		Map<String, Object> envelope = new HashMap<String, Object>();
		envelope.put("schema", schema);
		envelope.put("from", from.toXml());
		envelope.put("to", "contact://42/" + address);
		envelope.put("payload", set);
		network.deliver(address, XStreamConnector.getInstance().toXml(envelope));
		// The message box is run at once, so the tests can check the message's effects right after
		// receive returns.
		MessageBoxService.getInstance().run();
	}

	/**
	 * @return the last message of the schema and status, or null
	 */
	static IMessageModel message(String schema, MessageStatus status) {
		// Every match overwrites the last, so the one returned is the latest in the box's order;
		// the result is null when none match.
		IMessageModel found = null;
		for (Object message : MessageBoxManager.getInstance().getMessages(status)) {
			if (schema.equals(((IMessageModel) message).getSchema())) {
				found = (IMessageModel) message;
			}
		}
		return found;
	}

	/**
	 * @return the first non-null answer of the condition, asked until 20 seconds have passed
	 */
	static <T> T await(Supplier<T> condition) throws InterruptedException {
		// 200 tries, 100 ms apart, make up the 20 seconds.
		for (int i = 0; i < 200; i++) {
			T result = condition.get();
			if (result != null) {
				return result;
			}
			Thread.sleep(100);
		}
		// fail throws, so the return after it is never reached.
		fail("waited in vain");
		return null;
	}
}
