/*
 * Fills the first empty slot of the three e-mail slots, trying Email1, then Email2, then Email3.
 */
package com.selroria.sync.outlook.processors;

public class EmailAddressExporter extends DefaultItemExporter {

	private final static AbstractItemProcessor[] PROCESSOR_LIST = { new Email1AddressProcessor(), new Email2AddressProcessor(),
			new Email3AddressProcessor() };

	public EmailAddressExporter() {
		super(PROCESSOR_LIST);
	}

}
