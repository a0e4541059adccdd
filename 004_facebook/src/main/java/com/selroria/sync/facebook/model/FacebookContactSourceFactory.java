/*
 * Creates contact sources from a stored config string and reports the facets that the processor
 * registry can fill. Both facet methods return the same registry array, so every known facet is
 * synchronized by default.
 */
package com.selroria.sync.facebook.model;

import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.facebook.processors.ProcessorRegistry;

public class FacebookContactSourceFactory implements IExternalContactSourceFactory {

	public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
		return ProcessorRegistry.getInstance().getKnownFacets();
	}

	public QualifiedFacetId[] getKnownFacets() {
		return ProcessorRegistry.getInstance().getKnownFacets();
	}

	public FacebookContactSource createContactSource(String aType, String aName, String aConfig) {
		return new FacebookContactSource(aType, aName, FacebookConfig.decode(aConfig));
	}
}
