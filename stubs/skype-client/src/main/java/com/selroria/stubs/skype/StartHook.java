/*
 * Stand-in for the Skype desktop client, written for this project: installs it when the program
 * starts. The start command (runtime/selroria) names the friends file in the system property
 * selroria.skype.friends; without that property nothing is installed.
 */
package com.selroria.stubs.skype;

import java.io.File;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator of the stand-in's bundle. The bundle imports com.skype.connector from the Skype
 * bundle, which embeds skype-java-api, so {@link FriendsConnector#install(File)} sets the
 * connector of the library the Skype source uses. It runs at the program's start, before any
 * import can call Connector.getInstance().
 */
public class StartHook implements BundleActivator {

	/** System property naming the friends file (format: see {@link FriendsData}). */
	public static final String FRIENDS_PROPERTY = "selroria.skype.friends";

	@Override
	public void start(BundleContext context) throws Exception {
		String friends = context.getProperty(FRIENDS_PROPERTY);
		if (friends != null) {
			FriendsConnector.install(new File(friends));
		}
	}

	@Override
	public void stop(BundleContext context) {
		// the connector goes with the program
	}
}
