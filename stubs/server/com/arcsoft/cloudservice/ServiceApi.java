// Part of the cloud services replacement (see CloudServiceServer): the JSON calls of CloudServiceClient
// under /IntCloud/Service/.
package com.arcsoft.cloudservice;

import org.json.JSONObject;

final class ServiceApi {
	private ServiceApi() {
	}

	static JSONObject serve(CloudServiceServer server, String op, JSONObject request) throws Exception {
		return new JSONObject().put("code", "404").put("msg", "unknown operation " + op);
	}
}
