package com.arcsoft.PhotoJourni.thumbcache;

/**
 * A unit of work with a lifecycle; getResult returns its value of type T.
 */
public interface Task<T> {

	/**
	 * 该Task是否完成
	 * 
	 * @return true/false
	 */
	public boolean isDone();

	/**
	 * 该任务是否被取消
	 * 
	 * @return true/false
	 */
	public boolean isCancelled();

	/**
	 * 启动当前的任务
	 */
	public void start();

	/**
	 * 释放当前的任务
	 */
	public void release();

	/**
	 * 获取当前的Task的返回结果
	 * @return 当前任务的返回值
	 */
	public T getResult();

}
