package com.arcsoft.arcintcloud;

import org.json.JSONObject;

/**
 * Wraps one "OperationAgent" request sent through the session store. start and cancel are
 * forwarded to that inner request, and GraphResponseHandler receives its result.
 */
final class AgentOperationTask extends CloudTask {
	
	private CloudTask operation;	
	final CloudSession provider;
	
	public AgentOperationTask(CloudSession p, String accountId, String accountIdHome, String operation, 
		String sourcePath, String name, String parentId, String destFolderId, String value)
	{		
		provider = p;
		JSONObject request = new JSONObject();		
		// The accesstoken field carries the root id of the session.
		CloudUtils.putEncoded(request, "accesstoken", p.getRootId());
		CloudUtils.putEncoded(request, "accountid", accountId);
		CloudUtils.putEncoded(request, "accountidcloud", accountIdHome);
		CloudUtils.putEncoded(request, "method", operation);
		CloudUtils.putEncoded(request, "path", sourcePath);
		CloudUtils.putEncoded(request, "name", name);
		CloudUtils.putEncoded(request, "parent", parentId);
		CloudUtils.putEncoded(request, "dest", destFolderId);			
		CloudUtils.putEncoded(request, "value", value);
		this.operation = CloudUtils.createRequest(p.getStore(), "OperationAgent", request);
		this.operation.setCallback(new GraphResponseHandler(this));
	}
	
	@Override
	protected final void start() {
		operation.execute();
	}

	@Override
	protected final void cancel() {
		operation.stop();
	}

}
