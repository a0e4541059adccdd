package com.selroria.common.longop;

/**
 * The work of an operation that may take long.
 */
public interface ILongOperation {

	/**
	 * May throw any exception, checked or not.
	 */
	void run() throws Exception;
}
