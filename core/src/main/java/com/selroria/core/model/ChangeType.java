package com.selroria.core.model;

/**
 * What happened to the thing an event tells of.
 */
public enum ChangeType {
	/**
	 * Renaming a constant changes the text that name() gives for it.
	 */
	ADDED,
	CHANGED,
	REMOVED,
	DELETED
}
