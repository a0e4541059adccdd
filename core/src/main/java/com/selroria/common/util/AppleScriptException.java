package com.selroria.common.util;

/**
 * An AppleScript could not be run, or it failed.
 */
public class AppleScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is osascript's error output, trimmed.
	 */
	public AppleScriptException(String message) {
		super(message);
	}
}
