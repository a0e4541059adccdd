package com.selroria.sync.skype.jni;

import com.selroria.common.util.ThreadUtil;
import com.selroria.internal.sync.skype.SkypeUIUtil;
import com.selroria.sync.skype.SkypeInvokeException;
import com.skype.Skype;
import com.skype.SkypeException;

public class SkypeJNIUtil {
	
	public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
	
	/**
	 * Call into the skype lib whose {@link SkypeException} is wrapped into a {@link SkypeInvokeException} by
	 * {@link SkypeJNIUtil#invoke(ISkypeCallable)}.
	 */
	interface ISkypeCallable<T> {
		T call() throws SkypeException;
	}
	
	/**
	 * Only SkypeException is wrapped, keeping its message; runtime exceptions from the callable
	 * pass through unchanged.
	 */
	static <T> T invoke(ISkypeCallable<T> callable) throws SkypeInvokeException {
		try {
			return callable.call();
		} catch (SkypeException e) {
			throw new SkypeInvokeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Checks {@link Skype#isRunning()} in a separate thread, allowing to interrupt in case of no response.
	 * 
	 * If skype is not running or there is no response, the user will be asked to proceed, which may cause selroria to freeze.
	 * 
	 * @return <code>true</code> if skype is running according to {@link Skype#isRunning()}<p>
	 *     or<p>
	 *     if skype is not running or {@link Skype#isRunning()} does not return, the return value of the warning popup
	 *     
	 * @throws SkypeException If exception is thrown in {@link Skype#isRunning()}
	 */
	public static boolean doSkypeRunningCheckAndInquiry() throws SkypeException {
		return doSkypeRunningCheckAndInquiry(DEFAULT_CONNECT_TIMEOUT);
	}
	
	/**
	 * Check if skype is running (see {@link #doSkypeRunningCheckAndInquiry()} and wait max.
	 * <code>waitSkypeConnectMillis</code> milliseconds for the answer.
	 */
	public static boolean doSkypeRunningCheckAndInquiry(int waitSkypeConnectMillis) throws SkypeException {
		// One-element arrays let the pool thread hand back its result or exception to this thread;
		// a null entry means no result arrived yet.
		final Boolean[] isRunning = new Boolean[1];
		final SkypeException[] exception = new SkypeException[1];
		final Object semaphore = new Object();
		
		// The lock is taken before the task is submitted, so the worker's notify cannot run until
		// wait has released the lock, and the signal is not lost.
		synchronized (semaphore) {
			ThreadUtil.submitToThreadPool(new Runnable() {
				public void run() {
					try {
						isRunning[0] = Skype.isRunning();
					} catch (SkypeException e) {
						exception[0] = e;
					}
					
					/* inform that skype.isRunning() check finished */
					synchronized (semaphore) {
						semaphore.notify();
					}
				}
			});
			
			try {
				// Waits at most waitSkypeConnectMillis; a timeout or interrupt falls through with
				// isRunning still null and leads to the dialog. The worker thread keeps running
				// after a timeout.
				semaphore.wait(waitSkypeConnectMillis);
			} catch (InterruptedException e) {
				/* ignore */
			}
			
			// Both null means no answer within the timeout, so the user is asked instead.
			if (isRunning[0] == null) {
				if (exception[0] != null) {
					/* call to Skype.isRunning() failed with an exception, so simply re-throw this */
					throw exception[0];
				}
			}
			else if (isRunning[0]) {
				return true;
			}
			
			/* Skype is not running or Skype.isRunning() did not return, inform user that Selroria may hang */
			return SkypeUIUtil.openWarningDialog(
				"Skype not running",
				"Skype does not appear to be running or online. Do you still want to proceed?" +
					"\n\nWarning: this could cause Selroria becoming non-responsive.");
		}
	}

}
