package com.selroria.sync;

/**
 * Makes the address harvests of one registered type from their stored configuration.
 */
public interface IMessagingAddressHarvestFactory {

	/**
	 * Facets synchronized by default, as for IExternalContactSourceFactory.
	 */
	QualifiedFacetId[] getDefaultFacetsToSynchronize();

	QualifiedFacetId[] getKnownFacets();

	/**
	 * @param config the text the type's configuration panel gave
	 */
	IMessagingAddressHarvest createHarvest(String type, String sourceName, String config);
}
