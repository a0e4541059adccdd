/*
 * Creates VCardFileSource objects and reports the facets a vCard file can carry, taking them from
 * the ProcessorRegistry singleton; the default facets to synchronize are the whole known set.
 */
package com.selroria.sync.file.vcard.model;

import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.file.vcard.processors.ProcessorRegistry;

public class VCardFileSourceFactory implements IExternalContactSourceFactory {

    public VCardFileSource createContactSource(String type, String name, String filePath) {
        return new VCardFileSource(type, name, filePath);
    }

    public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
        return getKnownFacets();
    }

    public QualifiedFacetId[] getKnownFacets() {
        return ProcessorRegistry.getInstance().getKnownFacets();
    }

}
