/*
 * Passes IProgressPresenter calls on to an Eclipse IProgressMonitor, each unchanged except two.
 * beginTask maps any negative total to IProgressMonitor.UNKNOWN, and createSubProgressPresenter
 * wraps a SubProgressMonitor that uses the given share of this monitor's work. runJob gives one to
 * each job.
 */
package com.selroria.internal.core.app;

import com.selroria.common.util.IProgressPresenter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Shows a long operation's progress in an Eclipse progress monitor.
 */
class ProgressPresenter implements IProgressPresenter {

	private final IProgressMonitor monitor;

	ProgressPresenter(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void beginTask(String name, int totalWork) {
		// For example, a total of -1 gives an indeterminate task.
		monitor.beginTask(name, totalWork < 0 ? IProgressMonitor.UNKNOWN : totalWork);
	}

	public void setTaskName(String name) {
		monitor.setTaskName(name);
	}

	public void subTask(String name) {
		monitor.subTask(name);
	}

	public void worked(int work) {
		monitor.worked(work);
	}

	public void done() {
		monitor.done();
	}

	public boolean isCanceled() {
		return monitor.isCanceled();
	}

	public void setCanceled(boolean canceled) {
		monitor.setCanceled(canceled);
	}

	@SuppressWarnings("deprecation")
	public IProgressPresenter createSubProgressPresenter(int work) {
		return new ProgressPresenter(new SubProgressMonitor(monitor, work));
	}
}
