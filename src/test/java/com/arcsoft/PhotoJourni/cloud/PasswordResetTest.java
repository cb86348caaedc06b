/*
 * Asks CloudManager for a password reset with a null address, against the freshly reset cloud
 * service replacement, and expects the listener's answer code 10. Answer.await runs the paused
 * main looper until a code arrives.
 */
package com.arcsoft.PhotoJourni.cloud;

import static org.junit.Assert.assertEquals;

import com.arcsoft.cloudservice.CloudServiceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PasswordResetTest {
	@Test
	public void aResetWithNoAddressIsAskedAndRefused() {
		CloudServiceServer.start().reset();
		CloudManager manager = CloudManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication());
		SignedInCloud.Answer answer = new SignedInCloud.Answer();
		manager.requestPasswordReset(null, answer);
		assertEquals(10, answer.await());
	}
}
