package com.selroria.core.refresh.service;

import com.selroria.core.identiset.IdentitySetData;

/**
 * What an identity set made now to send is made with.
 */
public class SyncContext implements IdentitySetData {

	/**
	 * The creation time in milliseconds, fixed for the life of this context.
	 */
	private final long version = System.currentTimeMillis();

	public long getVersion() {
		return version;
	}
}
