package com.selroria.core.messagebox.model.status;

/**
 * Where a message of the message box stands.
 */
public enum MessageStatus {
	/** made, not yet sent */
	NEW,
	/** waiting to be delivered */
	QUEUED,
	/** delivered to the peer network */
	SENT,
	/** dropped before delivery */
	DELETED,
	/** arrived from a peer */
	RECEIVED,
	/** arrived and taken in */
	PROCESSED
}
