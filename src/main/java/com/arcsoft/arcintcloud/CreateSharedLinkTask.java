/*
 * Turns on an open-access shared link for a file or folder with a PUT to the item's endpoint. It
 * then reads the link URL from the reply's shared_link object and returns it as the single result
 * element. The three-argument constructor can choose the folders endpoint; the two-argument one
 * always targets files.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class CreateSharedLinkTask extends ApiRequestTask {
    final BoxProvider provider;
    private boolean isFolder = false;
    private String itemId;
    private String sharedUrl;

    CreateSharedLinkTask(BoxProvider provider, String itemId) {
        super(provider);
        this.provider = provider;
        this.itemId = itemId;
        isFolder = false;
    }

    CreateSharedLinkTask(BoxProvider provider, String itemId, boolean isFolder) {
        super(provider);
        this.provider = provider;
        this.itemId = itemId;
        this.isFolder = isFolder;
    }

    @Override
    protected final ErrorCode parseResponse(HttpResponse response) throws JSONException {
        JSONObject jsonObject = HttpUtil.parseJsonResponse(response);
        ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
        // getJSONObject throws JSONException when shared_link is missing or is not an object, so
        // that failure leaves this method as an exception rather than as a returned code.
        JSONObject sharedLinkObject = jsonObject.getJSONObject("shared_link");
        if (sharedLinkObject != null) {
            try {
                sharedUrl = sharedLinkObject.optString("url");
            } catch (Exception e) {
                errorCode = ErrorCode.kErrCode_Json;
            }
        } else {
            errorCode = ErrorCode.kErrCode_Json;
        }
        return errorCode;
    }

    @Override
    protected final HttpUriRequest createRequest(String accessToken) {
        HttpPut requestPut;
        try {
            String collectApiUrl = "https://api.box.com/2.0/files/" + itemId;
            if (isFolder) {
                collectApiUrl = "https://api.box.com/2.0/folders/" + itemId;
            }
            requestPut = new HttpPut(collectApiUrl);
            String postBody = "{\"shared_link\": {\"access\": \"open\"}}";
            // The UTF-8 overload of getBytes declares a checked exception; the catch below passes
            // any throwable on unchanged, without wrapping it.
            byte[] body = postBody.getBytes("UTF-8");
            requestPut.setEntity(new ByteArrayEntity(body));
            requestPut.setHeader("Authorization", "Bearer " + accessToken);
            return requestPut;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    protected final void handleSuccess() {
        result = new Object[]{sharedUrl};
    }

    /**
     * T is inferred as an unchecked type at the call site, so the unchecked cast lets a checked
     * exception propagate undeclared. The RuntimeException return type lets callers write "throw"
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
            throws T {
        throw (T) throwable;
    }
}
