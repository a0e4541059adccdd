package com.selroria.sync;

/**
 * How an export treats the external source.
 */
public interface IExportStrategy {

	/**
	 * A strategy whose answers can be changed.
	 */
	interface IInternal extends IExportStrategy {

		void setShouldWarnWhenExport(boolean warn);

		void setShouldWarnDeleteContacts(boolean warn);

		void setShouldPropagateContactDeletion(boolean propagate);
	}

	/**
	 * When true, an export asks the exporter to confirm before anything is deposited.
	 */
	boolean shouldWarnWhenExport();

	boolean shouldWarnDeleteContacts();

	/**
	 * Reads whether contacts deleted from the store are deleted from the source as well.
	 */
	boolean shouldPropagateContactDeletion();
}
