package com.welrenex.android.sdk.system.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to one request: its status, its headers and its body, as JSON (GET) or as text (PUT).
 */
public class ApiResponse {
    private int statusCode;
    private final List<Header> headers = new ArrayList<Header>();
    private JSONObject json;
    private String body;

    public ApiResponse() {
    }

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** The status of a request that reached the server. */
    public int getResponseCode() throws IOException, JSONException {
        if (statusCode == 0) {
            throw new IOException("no response");
        }
        return statusCode;
    }

    public void addHeader(Header header) {
        headers.add(header);
    }

    /** The JSON body of a GET, or an empty object when there was none. */
    public JSONObject getJson() {
        return json == null ? new JSONObject() : json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
