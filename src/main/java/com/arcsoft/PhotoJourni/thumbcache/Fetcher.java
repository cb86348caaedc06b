package com.arcsoft.PhotoJourni.thumbcache;

/**
 * One piece of background work, run by a DataStore; fetch returns its result of type T.
 */
public interface Fetcher<T> {
	public T fetch(JobContext jc);
}
