/*
 * Packs a remote operation request into a JSON object: the session's root id under accesstoken,
 * the two account ids, the method name, and the path, name, parent, destination and value
 * arguments, each added through HttpUtil.putEncoded. The object becomes a CloudTask named
 * OperationAgent on the session's store. start and cancel just begin and stop that inner task.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class AgentOperationTask extends BaseTask {
	
	private CloudTask operation;	
	final CloudSession provider;
	
	public AgentOperationTask(CloudSession p, String accountId, String accountIdHome, String operation, 
		String sourcePath, String name, String parentId, String destFolderId, String value)
	{		
		provider = p;
		JSONObject request = new JSONObject();		
		HttpUtil.putEncoded(request, "accesstoken", p.getRootId());
		HttpUtil.putEncoded(request, "accountid", accountId);
		HttpUtil.putEncoded(request, "accountidcloud", accountIdHome);
		HttpUtil.putEncoded(request, "method", operation);
		HttpUtil.putEncoded(request, "path", sourcePath);
		HttpUtil.putEncoded(request, "name", name);
		HttpUtil.putEncoded(request, "parent", parentId);
		HttpUtil.putEncoded(request, "dest", destFolderId);			
		HttpUtil.putEncoded(request, "value", value);
		this.operation = HttpUtil.createRequest(p.getStore(), "OperationAgent", request);
		this.operation.setCallback(new GraphResponseHandler(this));
	}
	
	@Override
	protected final void start() {
		operation.begin();
	}

	@Override
	protected final void cancel() {
		operation.stop();
	}

}
