package com.selroria.core.messagebox.service.impl;

import com.selroria.common.FromInformation;
import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.manager.StorageManager;
import com.selroria.core.message.impl.ContactMessageDestination;
import com.selroria.core.message.impl.MessageDestinationSet;
import com.selroria.core.messagebox.IMessageHandler;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.IMessageModel.MessageDirection;
import com.selroria.core.messagebox.model.MessageFactory;
import com.selroria.core.messagebox.model.status.MessageStatus;
import com.selroria.core.messagebox.service.AbstractMessage;
import com.selroria.xstream.XStreamConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The message box: makes the messages of each schema with the message model the plug-ins register
 * for it on the extension point {@link #EXTENSION_POINT}, keeps them, and hands the ones that
 * arrive to the schema's handler.
 */
public class MessageBoxManager {

	public static final String EXTENSION_POINT = "com.selroria.core.messageModels";

	private static final Logger logger = Logger.getLogger(MessageBoxManager.class);

	private static MessageBoxManager instance;

	/** The message model of a schema: its factory, the factory's method making a message, and the handler. */
	private static class Model {
		final MessageFactory factory;
		final String create;
		final IMessageHandler handler;

		Model(MessageFactory factory, String create, IMessageHandler handler) {
			this.factory = factory;
			this.create = create;
			this.handler = handler;
		}
	}

	private final Map<String, Model> models = new HashMap<String, Model>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();
	private final MessageBoxStorage storage;

	private MessageBoxManager() throws StorageException {
		storage = (MessageBoxStorage) StorageManager.getStorage("MessageBoxStorage");
	}

	/**
	 * Synchronized so only one instance is made. The instance is set before the models load, so an
	 * extension calling back in on this thread gets it with only some models registered.
	 */
	public static synchronized MessageBoxManager getInstance() {
		if (instance == null) {
			try {
				instance = new MessageBoxManager();
			} catch (StorageException e) {
				// A storage that cannot be opened leaves instance null, so the next call tries
				// again.
				throw new IllegalStateException(e.getMessage(), e);
			}
			// Outside a running platform no models are loaded; they can still be added through
			// registerModel.
			if (Platform.getExtensionRegistry() != null) {
				for (IConfigurationElement element : Platform.getExtensionRegistry()
						.getConfigurationElementsFor(EXTENSION_POINT)) {
					try {
						// A model whose classes cannot be made is logged and skipped, and the
						// others still load. Without a handler attribute the schema has no
						// handler.
						instance.registerModel(element.getAttribute("schema"),
								(MessageFactory) element.createExecutableExtension("factory"),
								element.getAttribute("create"), element.getAttribute("handler") == null ? null
										: (IMessageHandler) element.createExecutableExtension("handler"));
					} catch (CoreException e) {
						logger.error("Cannot load the message model of " + element.getAttribute("schema"), e);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Registers the message model of the schema, as the extension point does.
	 * @param create the name of the factory's method making a message from its sender, its
	 *            recipient and its direction
	 * @param handler takes in the messages that arrive; may be null
	 */
	public void registerModel(String schema, MessageFactory factory, String create, IMessageHandler handler) {
		// A second model for the same schema replaces the first.
		models.put(schema, new Model(factory, create, handler));
	}

	/**
	 * Makes a message of the schema with its message model.
	 * @param fromXml the XML of the sender's {@link FromInformation}
	 * @param destinationURI "contact://id/identity" of the contact the message goes to
	 */
	public IMessageModel createMessage(String schema, String fromXml, String destinationURI,
			MessageDirection direction) {
		Model model = models.get(schema);
		if (model == null) {
			throw new IllegalArgumentException("No message model for " + schema);
		}
		// The factory is given the text of the parsed FromInformation; the raw XML is kept as
		// well.
		String from = XStreamConnector.getInstance().fromXml(fromXml).toString();
		ContactMessageDestination destination = new ContactMessageDestination(destinationURI);
		AbstractMessage message;
		try {
			// The method must be public, take exactly (String, String, MessageDirection) and
			// return an AbstractMessage. The recipient passed is the identity part of the
			// destination, not the whole URI.
			message = (AbstractMessage) model.factory.getClass()
					.getMethod(model.create, String.class, String.class, MessageDirection.class)
					.invoke(model.factory, from, destination.getAddress(), direction);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot make a message of " + schema, e);
		}
		message.setAddressing(schema, fromXml,
				XStreamConnector.getInstance().toXml(new MessageDestinationSet(destination)));
		return message;
	}

	/**
	 * Keeps a message a message model made.
	 */
	public void register(IMessageModel message) {
		storage.add(message);
	}

	/**
	 * Queues the message for delivery.
	 */
	public void send(IMessageModel message) {
		// Delivery happens on MessageBoxService's next run.
		setStatus(message, MessageStatus.QUEUED);
	}

	/**
	 * @return the messages of the status
	 */
	public Collection getMessages(MessageStatus status) {
		// A copy, so callers can change statuses while going through it.
		List<IMessageModel> result = new ArrayList<IMessageModel>();
		for (IMessageModel message : storage.getMessages()) {
			if (message.getStatus() == status) {
				result.add(message);
			}
		}
		return result;
	}

	public List<IMessageModel> getMessages() {
		return storage.getMessages();
	}

	public void setStatus(IMessageModel message, MessageStatus status) {
		((AbstractMessage) message).setStatus(status);
		// A failed write is only logged: the new status stays in memory and listeners still run.
		try {
			storage.flush();
		} catch (StorageException e) {
			logger.error("Cannot keep the messages", e);
		}
		// Listeners run on the caller's thread; the copy-on-write list lets listeners be added
		// while this loop runs.
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	/**
	 * Hands a message that arrived to the handler of its schema.
	 */
	public void handle(IMessageModel message) {
		IMessageHandler handler = models.get(message.getSchema()).handler;
		if (handler != null) {
			handler.handle(message);
		}
	}

	/**
	 * @param listener run after each change to the messages
	 */
	public void addListener(Runnable listener) {
		listeners.add(listener);
	}
}
