package com.selroria.sync;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;

/**
 * Collects the addresses of the correspondents of an external source's messages.
 */
public interface IMessagingAddressHarvest {

	/**
	 * Collects the correspondents found in the source's messages; a failed read throws
	 * FetchException.
	 */
	Collection<? extends IExternalMessagingContact> harvest(long syncNum, IProgressPresenter monitor)
			throws FetchException;

	String getType();

	String getName();

	void dispose();

	boolean isDisposed();
}
