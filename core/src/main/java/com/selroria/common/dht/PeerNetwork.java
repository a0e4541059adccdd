package com.selroria.common.dht;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The peer network the program is joined to: the one registered on the extension point
 * {@link #EXTENSION_POINT}.
 */
public class PeerNetwork {

	public static final String EXTENSION_POINT = "com.selroria.core.peerNetwork";

	private static final Logger logger = Logger.getLogger(PeerNetwork.class);

	private static IPeerNetwork network;

	/**
	 * @return the network, or null when none is registered
	 */
	public static synchronized IPeerNetwork get() {
		// Without a running platform the registry is null, so this gives null and the status is
		// OFFLINE. A null network is looked up again on each call.
		if (network == null && Platform.getExtensionRegistry() != null) {
			// When several are registered, each is made and the last made is kept.
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(EXTENSION_POINT)) {
				try {
					network = (IPeerNetwork) element.createExecutableExtension("class");
				} catch (CoreException e) {
					// A failed extension is logged and skipped, and the others are still tried.
					logger.error("Cannot join the peer network " + element.getAttribute("class"), e);
				}
			}
		}
		return network;
	}

	public static DHTStatus getStatus() {
		return get() == null ? DHTStatus.OFFLINE : DHTStatus.ONLINE;
	}
}
