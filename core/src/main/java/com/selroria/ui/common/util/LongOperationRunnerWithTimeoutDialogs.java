package com.selroria.ui.common.util;

import com.selroria.common.longop.AbortOperationException;
import com.selroria.common.longop.ILongOperation;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.ThreadUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Runs a long operation in the background and waits for it. When it takes long, first after
 * {@link #WARN_DELAY} and again after {@link #ALARM_DELAY}, the user is asked whether to keep
 * waiting; "No" gives up on it.
 */
public class LongOperationRunnerWithTimeoutDialogs {

	/**
	 * The texts of one question.
	 */
	public static class TimeoutAlertCustomization {

		private final String taskName;
		private final String dialogTitle;
		private final String dialogMessage;

		public TimeoutAlertCustomization(String taskName, String dialogTitle, String dialogMessage) {
			this.taskName = taskName;
			this.dialogTitle = dialogTitle;
			this.dialogMessage = dialogMessage;
		}
	}

	/**
	 * In milliseconds: 180000 and 600000.
	 */
	public static final long WARN_DELAY = 3 * 60 * 1000;
	public static final long ALARM_DELAY = 10 * 60 * 1000;

	private final ILongOperation operation;
	private final TimeoutAlertCustomization[] alerts;

	public LongOperationRunnerWithTimeoutDialogs(ILongOperation operation, TimeoutAlertCustomization warn,
			TimeoutAlertCustomization alarm) {
		this.operation = operation;
		this.alerts = new TimeoutAlertCustomization[] { warn, alarm };
	}

	/**
	 * @throws AbortOperationException when the user stopped waiting or cancelled
	 * @throws Exception what the operation threw, unchanged
	 */
	public void run(IProgressPresenter monitor) throws Exception {
		FutureTask<Object> task = new FutureTask<Object>(new Callable<Object>() {
			public Object call() throws Exception {
				operation.run();
				return null;
			}
		});
		ThreadUtil.submitToThreadPool(task);
		long start = System.currentTimeMillis();
		long[] delays = { WARN_DELAY, ALARM_DELAY };
		int next = 0;
		while (true) {
			try {
				// Short polls let a cancel on the monitor take effect within about 200 ms.
				task.get(200, TimeUnit.MILLISECONDS);
				return;
			} catch (ExecutionException e) {
				// Callers see the operation's own exception, not the ExecutionException around it.
				if (e.getCause() instanceof Exception) {
					throw (Exception) e.getCause();
				}
				throw (Error) e.getCause();
			} catch (TimeoutException e) {
				if (monitor.isCanceled()) {
					// cancel(true) interrupts the worker thread; the operation stops only if it
					// heeds the interrupt.
					task.cancel(true);
					throw new AbortOperationException("Cancelled");
				}
				// Both delays count from the start, not from the last question, and time spent
				// answering counts too. After the second question, waiting goes on without asking
				// again.
				if (next < delays.length && System.currentTimeMillis() - start >= delays[next]) {
					if (!keepWaiting(alerts[next], monitor)) {
						task.cancel(true);
						throw new AbortOperationException(alerts[next].taskName);
					}
					next++;
				}
			}
		}
	}

	/**
	 * @return the user's answer; true when no window runs to ask in
	 */
	private static boolean keepWaiting(final TimeoutAlertCustomization alert, IProgressPresenter monitor) {
		monitor.subTask(alert.taskName);
		Display display = UIUtil.getRunningDisplay();
		// With no display the answer stays true, so the wait goes on.
		final boolean[] answer = { true };
		if (display != null) {
			// syncExec blocks this thread until the user answers, so polling pauses meanwhile.
			display.syncExec(new Runnable() {
				public void run() {
					answer[0] = MessageDialog.openQuestion(UIUtil.getDisplayShell(), alert.dialogTitle,
							alert.dialogMessage);
				}
			});
		}
		return answer[0];
	}
}
