package com.selroria.sync;

/**
 * What a merge does with a fetched item whose type and qualifier the contact holds already with
 * another value.
 */
public enum MergeActionCode {
	/** Keep both values: the user chooses between them. */
	INTERACTIVE,
	/** The fetched value replaces the one the same source gave before. */
	EXTERNAL_PRIORITY
}
