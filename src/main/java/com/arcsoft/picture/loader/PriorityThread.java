/*
 * Sets the factory's priority from inside the new thread, since setThreadPriority acts on the
 * calling thread, before running the task.
 */
package com.arcsoft.picture.loader;

final class PriorityThread extends Thread {
	final PriorityThreadFactory factory;
	
	PriorityThread(PriorityThreadFactory factory, Runnable target, String name) {
		super(target, name);
		this.factory = factory;
	}
	
	@Override
	public final void run() {
		android.os.Process.setThreadPriority(factory.priority);		
		super.run();
	}
}
