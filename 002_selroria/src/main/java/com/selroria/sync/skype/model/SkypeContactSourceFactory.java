/*
 * Creates Skype contact sources and reports which facets they can sync. Both facet queries return
 * the registry's known facets, so by default every known facet is synchronized. Creating a source
 * only stores the account id and name.
 */
package com.selroria.sync.skype.model;

import com.selroria.internal.sync.skype.ProcessorRegistry;
import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.skype.Messages;

import org.apache.log4j.Logger;

public class SkypeContactSourceFactory implements IExternalContactSourceFactory {

    public SkypeContactSourceFactory() {

        super();
    }

    /**
     * The same list as getKnownFacets(), so all known facets are synchronized unless the caller
     * narrows them.
     */
    public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
    	
    	return ProcessorRegistry.getInstance().getKnownFacets();
    }

	public QualifiedFacetId[] getKnownFacets() {

        return ProcessorRegistry.getInstance().getKnownFacets();
	}

	/**
	 * The config string is not used; the source is built from the account id and name alone.
	 */
	public SkypeContactSource createContactSource(String accountId, String accountName
            , String config) {

		try {
			return new SkypeContactSource(accountId, accountName);
		}
		catch (Exception e) {

			// On failure the stack trace is printed, a localized error is logged, and null is
			// returned, so callers must check for null.
			e.printStackTrace();
			
			logger.error(Messages.getString("SkypeContactSetFactory.FailedToCreate_ErrorMsg")); //$NON-NLS-1$

			return null;
		}
	}

    private static final Logger logger = Logger.getLogger(SkypeContactSourceFactory.class);
}
