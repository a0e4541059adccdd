package com.selroria.common.util;

/**
 * Shows the progress of a long operation and tells whether the user cancelled it.
 */
public interface IProgressPresenter {

	/**
	 * totalWork is the number of units the later worked calls add up to.
	 */
	void beginTask(String name, int totalWork);

	void setTaskName(String name);

	void subTask(String name);

	void worked(int work);

	void done();

	boolean isCanceled();

	void setCanceled(boolean canceled);

	/**
	 * @return a presenter for a part of this task that counts for <code>work</code> units here.
	 */
	IProgressPresenter createSubProgressPresenter(int work);
}
