/*
 * Creates a folder with a JSON POST to the folders endpoint and returns the reply as a single
 * FolderIdentity result element. createRequest must run before parseResponse. It maps the "@root"
 * parent alias to id "0" and sets parentIsRoot. parseResponse uses that flag to choose the
 * folder's description: the id of a parents entry flagged isRoot, or the parentId as given. The
 * name and timestamps are taken from the reply when present, and parse failures are ignored.
 */
package com.arcsoft.arcintcloud;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CreateFolderTask extends ApiRequestTask {
    final BoxProvider provider;
    private boolean parentIsRoot = false;
    private String folderName;
    private String parentId;
    private FolderIdentity folderInfo;

    CreateFolderTask(BoxProvider provider, String folderName, String parentId) {
        super(provider);
        this.provider = provider;
        this.folderName = folderName;
        this.parentId = parentId;
    }

    @Override
    protected final ErrorCode parseResponse(HttpResponse response)
            throws JSONException {
        JSONObject jsonObject = HttpUtil.parseJsonResponse(response);
        // getString throws JSONException when the reply has no id, which ends parsing before any
        // FolderIdentity is built.
        String folderId = jsonObject.getString("id");
        folderInfo = new FolderIdentity(folderId, provider);
        String name = jsonObject.optString("title");
        folderInfo.setName(name==null?folderName:name);
        if (parentIsRoot) {
            JSONArray parentsJsonArray = jsonObject.optJSONArray("parents");
            if (null != parentsJsonArray) {
                int count = parentsJsonArray.length();
                // The first parent flagged isRoot supplies the description. Entries that are not
                // objects throw and are skipped by the catch, so the loop moves on to the next
                // one.
                for (int j = 0; j < count; j++) {
                    try {
                        JSONObject parentJsonObject = parentsJsonArray.getJSONObject(j);
                        if (parentJsonObject.optBoolean("isRoot")) {
                            String parentDescription = parentJsonObject.optString("id");
                            folderInfo.setDescription(parentDescription);
                            break;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } else {
            folderInfo.setDescription(parentId);
        }
        // Z expects a numeric offset without a colon, such as -0800. Text that fails to parse
        // throws, which the catches swallow, so that time stays unset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        String createdDate = jsonObject.optString("createdDate");
        if (createdDate != null) {
            try {
                folderInfo.setCreatedTime(sdf.parse(createdDate));
            } catch (Exception ignored) {
            }
        }
        String modifiedDate= jsonObject.optString("modifiedDate");
        if (modifiedDate != null) {
            try {
                folderInfo.setModifiedTime(sdf.parse(modifiedDate));
            } catch (Exception ignored) {
            }
        }
        return ErrorCode.kErrCode_Succeed;
    }

    @Override
    protected final HttpUriRequest createRequest(String accessToken) {
        if (parentId.equals("@root")) {
            parentId = "0";
            parentIsRoot = true;
        }
        String api = "https://api.box.com/2.0/folders";
        HttpPost post = new HttpPost(api);
        // JSONObject.quote wraps the value in quotes and escapes it, so a name like a"b is written
        // as "a\"b" and cannot break the body's JSON.
        String bodyJson = "{\"name\":" + JSONObject.quote(folderName) + ",\"parent\": {\"id\": "
                + JSONObject.quote(parentId) + "}}";
        // getBytes() with no argument encodes using the platform default charset.
        post.setEntity(new ByteArrayEntity(bodyJson.getBytes()));
        post.setHeader("Content-Type", "application/json");
        post.setHeader("Authorization", "Bearer " + accessToken);
        return post;
    }

    @Override
    protected final void handleSuccess() {
        result = new FolderIdentity[]{folderInfo};
    }
}
