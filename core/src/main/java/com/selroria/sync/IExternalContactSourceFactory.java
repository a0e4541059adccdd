package com.selroria.sync;

/**
 * Makes the sources of one registered type from their stored configuration.
 */
public interface IExternalContactSourceFactory {

	QualifiedFacetId[] getDefaultFacetsToSynchronize();

	/**
	 * SyncUtil.getInstalledFacets gathers these from every registered type.
	 */
	QualifiedFacetId[] getKnownFacets();

	/**
	 * @param config the text the type's configuration panel gave, or the file path of a file type
	 */
	IImportableExternalContactSource createContactSource(String type, String name, String config);
}
