package com.selroria.core.message;

/**
 * Where a message goes.
 */
public interface IMessageDestination {

	/**
	 * @return the identity of the node the message is delivered to
	 */
	String getAddress();
}
