package com.selroria.sync.gmail;

import com.selroria.stubs.gdata.ContactsServer;
import com.selroria.sync.gmail.test.SyncTestMain;

import java.io.File;
import java.util.Collections;

import junit.extensions.TestSetup;
import junit.framework.Test;

/**
 * The part's own suite (SyncTestMain: GmailSyncTest), against the Google Contacts stand-in started
 * on a free port; the suite's account holds contacts, as left by an earlier run.
 */
public class GmailSyncSuiteTest {

	public static Test suite() {
		// Wraps the suite so one server serves all its tests: setUp runs once before them and
		// tearDown once after.
		return new TestSetup(SyncTestMain.suite()) {

			private File data;
			private ContactsServer server;

			protected void setUp() throws Exception {
				// The file is made here, startServer overwrites it with the test contacts, and
				// tearDown deletes it.
				data = File.createTempFile("gdata-contacts", ".xml");
				server = GmailSourceTest.startServer(data,
						Collections.singletonMap("testuser@mail.example", "<password>"));
			}

			protected void tearDown() {
				server.stop();
				data.delete();
			}
		};
	}
}
