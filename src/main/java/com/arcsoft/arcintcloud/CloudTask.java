package com.arcsoft.arcintcloud;

/**
 * A task as CloudStorage hands it out: the caller sets a callback, begins it and may stop it.
 * BaseTask holds the state and the life cycle.
 */
public abstract class CloudTask {

	public abstract void setCallback(TaskCallback callback);

	public abstract void begin();

	public abstract void stop();
}
