/*
 * Builds a DefaultItemExporter over the business and business-2 telephone processors.
 */
package com.selroria.sync.outlook.processors;

public class BusinessTelephoneNumberExporter extends DefaultItemExporter {
/**
 * Static, so every exporter instance shares these two processor objects.
 */
private static final AbstractItemProcessor [] PROCESSOR_LIST =
        new AbstractItemProcessor[] {
    new BusinessTelephoneNumberProcessor(),
    new Business2TelephoneNumberProcessor(),
};

public BusinessTelephoneNumberExporter() {
    super(PROCESSOR_LIST);
}
}
