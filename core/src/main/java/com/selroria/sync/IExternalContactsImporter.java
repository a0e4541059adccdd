package com.selroria.sync;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;

/**
 * Reads the contacts of an external source.
 */
public interface IExternalContactsImporter {

	/**
	 * Reads the source's contacts; a failed read throws FetchException.
	 */
	Collection<? extends IExternalContact> fetch(long timeout, IProgressPresenter monitor)
			throws FetchException;

	void dispose();

	boolean isDisposed();
}
