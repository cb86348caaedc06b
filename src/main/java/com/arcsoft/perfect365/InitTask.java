/*
 * Runnable that registers the service for push messages, printing and swallowing any exception so
 * a registration failure does not escape run.
 */
package com.arcsoft.perfect365;

import com.arcsoft.push.PushRegistrar;

final class InitTask implements Runnable {
	
	final InitGetDataService service;
	
	InitTask(InitGetDataService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		try {
			PushRegistrar.register(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
