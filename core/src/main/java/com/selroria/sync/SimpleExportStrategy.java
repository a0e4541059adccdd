package com.selroria.sync;

/**
 * The default export: no warnings, and contacts deleted from the store are deleted from the source.
 */
public class SimpleExportStrategy implements IExportStrategy.IInternal {

	private boolean warnWhenExport;
	private boolean warnDeleteContacts;
	/**
	 * The only option on by default: a contact deleted from the store is deleted from the source
	 * too.
	 */
	private boolean propagateContactDeletion = true;

	public boolean shouldWarnWhenExport() {
		return warnWhenExport;
	}

	public void setShouldWarnWhenExport(boolean warn) {
		this.warnWhenExport = warn;
	}

	public boolean shouldWarnDeleteContacts() {
		return warnDeleteContacts;
	}

	public void setShouldWarnDeleteContacts(boolean warn) {
		this.warnDeleteContacts = warn;
	}

	public boolean shouldPropagateContactDeletion() {
		return propagateContactDeletion;
	}

	public void setShouldPropagateContactDeletion(boolean propagate) {
		this.propagateContactDeletion = propagate;
	}
}
