/*
 * Moves the message box's messages over the peer network on each timed run. The run first delivers
 * every QUEUED message as an XML envelope and marks it SENT. It then collects the envelopes that
 * arrived at each of the user's identities, rebuilds each one through the message box, marks it
 * RECEIVED and passes it to the handler of its schema. Every status change goes through
 * MessageBoxManager.setStatus, which writes the store to disk and runs the box's listeners.
 */
package com.selroria.core.messagebox.service.impl;

import com.selroria.common.IdentityAddress;
import com.selroria.common.dht.DHTStatus;
import com.selroria.common.dht.IPeerNetwork;
import com.selroria.common.dht.PeerNetwork;
import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.message.IMessageDestination;
import com.selroria.core.message.impl.MessageDestinationSet;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.model.status.MessageStatus;
import com.selroria.core.messagebox.service.AbstractMessage;
import com.selroria.core.timedservice.api.TimedService;
import com.selroria.xstream.XStreamConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Carries the messages of the message box over the peer network: on each run it delivers the
 * queued ones and takes the ones that arrived at the user's identities.
 */
public class MessageBoxService extends TimedService {

	public static final String SERVICE_ID = "MessageBoxService";

	private static final Logger logger = Logger.getLogger(MessageBoxService.class);

	/**
	 * Made eagerly when the class loads, so getInstance never returns null.
	 */
	private static final MessageBoxService instance = new MessageBoxService();

	private MessageBoxService() {
		setServiceId(SERVICE_ID);
	}

	public static MessageBoxService getInstance() {
		return instance;
	}

	/**
	 * Setting PROCESSED goes through setStatus, so the store is written to disk and the box's
	 * listeners run.
	 */
	public void markProcessed(IMessageModel message) {
		MessageBoxManager.getInstance().setStatus(message, MessageStatus.PROCESSED);
	}

	public synchronized void run() {
		IPeerNetwork network = PeerNetwork.get();
		// With no peer network, or a status held by the service other than ONLINE, the run does
		// nothing and the queued messages wait for a later run.
		if (network == null || dhtStatus != DHTStatus.ONLINE) {
			return;
		}
		MessageBoxManager box = MessageBoxManager.getInstance();
		XStreamConnector xstream = XStreamConnector.getInstance();
		// Loops over the QUEUED messages found when the loop starts.
		for (Object queued : new ArrayList(box.getMessages(MessageStatus.QUEUED))) {
			AbstractMessage message = (AbstractMessage) queued;
			IMessageDestination destination = ((MessageDestinationSet) xstream.fromXml(message.getDestinationXml()))
					.getDestination();
			Map<String, Object> envelope = new HashMap<String, Object>();
			envelope.put("schema", message.getSchema());
			envelope.put("from", message.getFromXml());
			envelope.put("to", destination.toString());
			envelope.put("payload", message.getPayload());
			network.deliver(destination.getAddress(), xstream.toXml(envelope));
			// Marked SENT only after deliver returns. If deliver throws, this message stays QUEUED
			// and the rest of the run is skipped.
			box.setStatus(message, MessageStatus.SENT);
		}
		for (Object address : ContactUtil.getDefaultFromInformation(null).getAddresses()) {
			for (String xml : network.collect(((IdentityAddress) address).getIdentity())) {
				try {
					Map envelope = (Map) xstream.fromXml(xml);
					IMessageModel message = box.createMessage((String) envelope.get("schema"),
							(String) envelope.get("from"), (String) envelope.get("to"),
							IMessageModel.MessageDirection.INCOMING);
					message.setPayload(envelope.get("payload"));
					box.setStatus(message, MessageStatus.RECEIVED);
					box.handle(message);
				} catch (RuntimeException e) {
					logger.error("Cannot take in a message for " + address, e);
				}
			}
		}
	}

	public void onInit() {
	}
}
