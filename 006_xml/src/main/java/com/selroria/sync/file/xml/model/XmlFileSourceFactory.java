/*
 * Creates XmlFileSource objects from a source type, id and file path. It reports the facets
 * installed according to SyncUtil both as the default facets to synchronize and as the known
 * facets.
 */
package com.selroria.sync.file.xml.model;

import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.SyncUtil;

/**
 * Default factory for contact sources based on XML files. 
 */
public class XmlFileSourceFactory implements IExternalContactSourceFactory {

	/*
	 * @see com.selroria.sync.IExternalContactSourceFactory#createContactSource(java.lang.String, java.lang.String, java.lang.String)
	 */
	public XmlFileSource createContactSource(String sourceType, String sourceId,
			String filePath) {
		// There is no validation here; the arguments go straight to the XmlFileSource constructor.
		return new XmlFileSource(sourceType, sourceId, filePath);
	}

	/*
	 * @see com.selroria.sync.IExternalContactSourceFactory#getDefaultFacetsToSynchronize()
	 */
	public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
		return SyncUtil.getInstalledFacets();
	}

	/**
	 * Same call as the default facets, so every installed facet counts as known.
	 */
	public QualifiedFacetId[] getKnownFacets() {
		return SyncUtil.getInstalledFacets();
	}

}
