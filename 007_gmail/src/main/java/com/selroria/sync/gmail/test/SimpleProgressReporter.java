package com.selroria.sync.gmail.test;

import com.selroria.common.util.IProgressPresenter;

import java.io.PrintStream;

/**
* A simple IProgressPresenter that prints status messages
* to a stream.
*
*/
public class SimpleProgressReporter implements IProgressPresenter {

   /**
    * This presenter only logs. Cancellation and work amounts are ignored.
    */
   private final PrintStream out;
   private String taskName;
   
    /**
    * Creates a new instance that prints status messages  
    * to the given stream.
    * 
    */
   SimpleProgressReporter( PrintStream out ) {
       this.out = out;
   }
   
	/**
	 * total appears only in the message. It is not stored.
	 */
	public void beginTask( String name, int total) {
		taskName = name;
		out.println( "Starting " + taskName + " (totalWork=" + total + ")" );
	}

	public void done() {
		out.println( "Finished " + taskName );
	}

	/**
	 * Always false, so callers never see a cancellation. setCanceled stores nothing.
	 */
	public boolean isCanceled( ) {
		return false;
	}

	public void setCanceled( boolean value ) {
		// No impl
	}


	public void setTaskName(String name ) {
		taskName = name;
		out.println( "Doing " + name );
	}

	public void subTask( String name ) {
		out.println( "Doing " + name );
	}

	public void worked( int workDone ) {
		// no impl
	}

	/**
	 * A sub-presenter is this presenter itself, printing to the same stream.
	 */
	public IProgressPresenter createSubProgressPresenter( int work ) {
		return this;
	}
}
