/*
 * Combines import behaviour inherited from SimpleImportStrategy with export settings. Every export
 * method forwards to a private SimpleExportStrategy, so each value set through a setter is read
 * back from that same delegate.
 */
package com.selroria.sync.gmail;

import com.selroria.sync.IExportStrategy;
import com.selroria.sync.SimpleExportStrategy;
import com.selroria.sync.SimpleImportStrategy;

/**
 * This class implements a simple synchronization strategy.<br>
 * 
 */

public class SimpleSyncStrategy extends SimpleImportStrategy implements
		IExportStrategy.IInternal {
	/**
	 * One delegate per strategy, created with it; it keeps all export flags, and this class adds
	 * no state of its own.
	 */
	private final SimpleExportStrategy exportStrategy = new SimpleExportStrategy();

	/**
	 * {@inheritDoc}
	 */
	public void setShouldWarnWhenExport(final boolean warn) {
		exportStrategy.setShouldWarnWhenExport(warn);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean shouldWarnWhenExport() {
		return exportStrategy.shouldWarnWhenExport();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShouldPropagateContactDeletion(final boolean propagate) {
		exportStrategy.setShouldPropagateContactDeletion(propagate);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShouldWarnDeleteContacts(final boolean warn) {
		exportStrategy.setShouldWarnDeleteContacts(warn);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean shouldPropagateContactDeletion() {
		return exportStrategy.shouldPropagateContactDeletion();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean shouldWarnDeleteContacts() {
		return exportStrategy.shouldWarnDeleteContacts();
	}
}
