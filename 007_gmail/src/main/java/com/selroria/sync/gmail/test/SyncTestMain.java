package com.selroria.sync.gmail.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test suite used for building/testing this project.
 *
 */
public class SyncTestMain {
	
	/**
	 * Just the one test case for now.
	 * 
	 * @return the test suite 
	 */
	public static Test suite( ) {

		// Logging is set up before the test classes are added to the suite.
		GmTestUtils.configureLogging();
		
		TestSuite suite = new TestSuite( "Test for Gmail sync" );
		
		suite.addTestSuite( GmailSyncTest.class );
	
		return suite;
	}
}
