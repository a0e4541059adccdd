package com.selroria.core.audience;

/**
 * Told of the changes to the audiences.
 */
public interface IAudienceListener {

	/**
	 * AudienceManager calls this after writing the file and running the refresh service.
	 */
	void audienceChanged(AudienceChangeEvent event);
}
