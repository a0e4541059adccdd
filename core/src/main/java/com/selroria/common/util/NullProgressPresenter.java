/*
 * Does nothing for each call, so code can report progress where no one watches.
 */
package com.selroria.common.util;

/**
 * A progress presenter that shows nothing and is never cancelled.
 */
public class NullProgressPresenter implements IProgressPresenter {

	public void beginTask(String name, int totalWork) {
	}

	public void setTaskName(String name) {
	}

	public void subTask(String name) {
	}

	public void worked(int work) {
	}

	public void done() {
	}

	public boolean isCanceled() {
		return false;
	}

	public void setCanceled(boolean canceled) {
	}

	/**
	 * It returns itself, since a sub-task has nothing to track either.
	 */
	public IProgressPresenter createSubProgressPresenter(int work) {
		return this;
	}
}
