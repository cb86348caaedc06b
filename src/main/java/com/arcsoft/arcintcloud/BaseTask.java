package com.arcsoft.arcintcloud;

/**
 * state is a bit set with IDLE as zero. For example, started, then stopped, then finished is 1|4|2
 * = 7.
 */
public class BaseTask extends CloudTask {
	/**
	 * Start task, called by begin()
	 */
	protected void start() { }
	
	/**
	 * Cancel task, called by stop()
	 */
	protected void cancel() { }
	
	/**
	 * Task cleans up
	 * called by finish() before the callback is notified
	 */
	protected void onFinish() { }
	
	/**
	 * Mark the task finished
	 * Task must call this explicitly when done processing
	 */
	protected final void finish() {
		if ((state & FINISHED) == 0) {
			// FINISHED is set before onFinish so a reentrant finish() does nothing.
			state |= FINISHED;
			onFinish();
			notifyIfDone();
		}
	}
	
	/**
	 * Stop the task
	 * This method calls cancel() only the first time
	 */
	public final void stop() {
		if ((state & STOPPED) == 0) {
			state |= STOPPED;
			cancel();
		}
	}
	
	/**
	 * Assign a callback onto this task
	 * This callback will be invoked once the task is finished, immediately if already finished
	 * @param callback
	 */
	public final void setCallback(TaskCallback callback) {
		this.callback = callback;
		notifyIfDone();
	}
	
	/**
	 * Begin task, only starts when idle
	 */
	public final void begin() {
		// Only from exactly IDLE, so a task stopped before starting (state 4) never starts.
		if (state == IDLE) { state = STARTED; start(); }
	}
	
	public final boolean isStopped() {
		return (state & STOPPED) == STOPPED;
	}

	/** The names the tasks also use: complete() is finish(); cancelled is stopped; running and active are not stopped. */
	protected final void complete() { finish(); }
	public final boolean isCancelled() { return isStopped(); }
	public final boolean isRunning() { return !isStopped(); }
	public final boolean isActive() { return !isStopped(); }
	public final boolean isStarted() {
		// Exact match, so any other bit makes this false, e.g. state 3 after finishing.
		return state == STARTED;
	}
	
	private void notifyIfDone() {
		if (callback != null) {
			// Needs FINISHED set and CALLED clear, so the callback fires once even if setCallback
			// is called again.
			if ((state & (FINISHED | CALLED)) == FINISHED) {
				state |= CALLED;
				callback.onResult(result, error);
			}
		}
	}

	/**
	 * Store an action that can be retrieved with getNext()
	 * @param action The action to be stored
	 */
	public final void setNext(TaskCallback action) {
		next = action;
	}
	
	public final TaskCallback getNext() {
		return next;
	}
	
	protected TaskCallback callback = null;
	protected TaskCallback next = null;
	protected int state = IDLE;
	protected ErrorCode error = ErrorCode.kErrCode_Succeed;
	protected Object[] result = null;
	
	private final static int IDLE = 0;
	private final static int STARTED = 1;
	private final static int FINISHED = 2;
	private final static int STOPPED = 4;
	private final static int CALLED = 8;
}
