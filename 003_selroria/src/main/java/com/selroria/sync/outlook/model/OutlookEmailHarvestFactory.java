/*
 * Creates address harvests from an XML-encoded config. As facets it offers only those entries of a
 * fixed candidate list that the shared processor registry recognises.
 */
package com.selroria.sync.outlook.model;

import com.selroria.internal.sync.outlook.ContactItemProcessorRegistry;
import com.selroria.sync.IMessagingAddressHarvest;
import com.selroria.sync.IMessagingAddressHarvestFactory;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.outlook.in.OutlookEmailHarvest;

import java.util.ArrayList;
import java.util.List;

public class OutlookEmailHarvestFactory implements IMessagingAddressHarvestFactory {
	/**
	 * Candidate facets, in the order they are offered; only the business telephone number carries
	 * a qualifier, and the others match by type alone.
	 */
	private final static QualifiedFacetId[] KNOWN_FACETS = {
		new QualifiedFacetId("Address",null),
		new QualifiedFacetId("AssistantName",null),
		new QualifiedFacetId("TelephoneNumber","Business"),
		new QualifiedFacetId("EmailAddress",null),
		new QualifiedFacetId("FullName",null),
		new QualifiedFacetId("JobTitle",null),
		new QualifiedFacetId("MobileTelephoneNumber",null),
		new QualifiedFacetId("NickName",null),
	};

	public OutlookEmailHarvestFactory() {
		super();
	}


	@Override
	public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
		return getKnownFacets();
	}

	@Override
	public QualifiedFacetId[] getKnownFacets() {
		// Keeps the candidates the registry knows, in their original order, so the result may hold
		// fewer than eight entries or none. A new array is built on each call.
		List<QualifiedFacetId> acceptableFacets = new ArrayList<QualifiedFacetId>(KNOWN_FACETS.length);
		final ContactItemProcessorRegistry itemRegistry = ContactItemProcessorRegistry.getInstance();

		for (QualifiedFacetId fid: KNOWN_FACETS) {
			if (itemRegistry.isKnown(fid)) {
				acceptableFacets.add(fid);
			}
		}
		return acceptableFacets.toArray(new QualifiedFacetId[acceptableFacets.size()]);
	}

	@Override
	public IMessagingAddressHarvest createHarvest(final String type, final String sourceName, final String encodedConfig) {
		// A null encodedConfig gives a null config, which is passed to the harvest as is.
		final OutlookEmailHarvestConfig config = OutlookEmailHarvestConfig.decode(encodedConfig);
		return new OutlookEmailHarvest(type, sourceName, config);
	}

}
