/*
 * Continues a start flow after login. A successful result must carry a CloudLoginResult with a
 * non-empty user id, which goes with the user name to manager.createShareLink under "start". The
 * original listener is passed on to receive the outcome.
 */
package com.arcsoft.PhotoJourni.cloud;

final class CloudStartCallback implements ProgressListener {

	final CloudManager manager;
	final ProgressListener listener;
	
	CloudStartCallback(CloudManager mgr, ProgressListener l) {
		manager = mgr;
		listener = l;
	}
	
	@Override
	public final void onProgress(int error, int reqId, int data) {
	}

	@Override
	public final void onProgressDetail(int error, int reqId, int data, Object target) {
		String message = "result= " + error;
		if (ErrorMapper.isSucceed(error)) {
			CloudLoginResult result = (CloudLoginResult)target;
			if (result == null || result.getUserId() == null || result.getUserId().isEmpty()) {
				// no user id in the login result
				if (listener != null) {
					// A success without a usable user id, such as a null target or an empty
					// string, is reported as error 14 with a null payload.
					listener.onProgressDetail(14, reqId, data, null);
				}
				return;
			}
			manager.createShareLink(result.getUserId(), result.getUserName(), "start", listener);
		} else {
			if (listener != null) {
				// A failed login passes its own error code straight to the listener.
				listener.onProgressDetail(error, reqId, data, null);
			}
			
		}
	}

}
