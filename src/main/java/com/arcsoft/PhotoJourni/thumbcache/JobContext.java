package com.arcsoft.PhotoJourni.thumbcache;

/**
 * What a running Fetcher may ask of the DataStore that runs it.
 */
public interface JobContext {
	/**
	 * True once the task's owner asked it to stop; a Fetcher checks it between steps and returns
	 * early.
	 */
	public boolean isCancelled();
}
