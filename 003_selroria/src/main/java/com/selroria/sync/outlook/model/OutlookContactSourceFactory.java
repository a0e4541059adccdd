/*
 * Creates contact sources from a type, a name and an XML-encoded folder config, and reports the
 * facets the shared processor registry knows.
 */
package com.selroria.sync.outlook.model;

import com.selroria.internal.sync.outlook.ContactItemProcessorRegistry;
import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.QualifiedFacetId;

public class OutlookContactSourceFactory implements IExternalContactSourceFactory {

	public OutlookContactSourceFactory() {
		super();
	}

	@Override
	public OutlookContactSource createContactSource(final String type, final String name, final String encodedConfig) {
		// A null encodedConfig yields a null config, which the source accepts and passes on to its
		// importers and exporters.
		final OutlookContactSourceConfig config = OutlookContactSourceConfig.decode(encodedConfig);
		return new OutlookContactSource(type, name, config);
	}

	/**
	 * The default is to sync every known facet.
	 */
	public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
		return ContactItemProcessorRegistry.getInstance().getKnownFacets();
	}

	@Override
	public QualifiedFacetId[] getKnownFacets() {
		return ContactItemProcessorRegistry.getInstance().getKnownFacets();
	}

}
