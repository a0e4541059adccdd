/*
 * Puts a home phone number into HomeTelephoneNumber when that is free, otherwise into
 * Home2TelephoneNumber. It throws OutOfOutlookSpaceException when both already hold values.
 */
package com.selroria.sync.outlook.processors;

public class HomeTelephoneNumberExporter extends DefaultItemExporter {

	private final static AbstractItemProcessor[] PROCESSOR_LIST = new AbstractItemProcessor[] { new HomeTelephoneNumberProcessor(),
			new Home2TelephoneNumberProcessor() };

	public HomeTelephoneNumberExporter() {
		super(PROCESSOR_LIST);
	}

}
