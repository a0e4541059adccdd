package com.selroria.sync;

/**
 * How an export treats the external source.
 */
public interface IExportStrategy {

	boolean shouldWarnWhenExport();

	boolean shouldWarnDeleteContacts();

	boolean shouldPropagateContactDeletion();
}
