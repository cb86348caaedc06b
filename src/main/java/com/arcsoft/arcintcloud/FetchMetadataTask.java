/*
 * Looks up one item with a GET and builds an Identity for it. The result is a FolderIdentity when
 * the reply's type is folder, otherwise a File with its content URL and one 256×256 thumbnail
 * download source. mode selects the request fields and how handleSuccess packages the result. It
 * starts at 1, which requests a fixed field list and returns the built entry as the single result
 * element. Modes 0 and 2 merge the thumbnail list or the Exif details into fileInfo when it is
 * set.
 */
package com.arcsoft.arcintcloud;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchMetadataTask extends ApiRequestTask {
    final BoxProvider provider;
    /**
     * Compared against long literals, so the boxed value is unboxed for each check.
     */
    private Long mode = 1L;
    private File fileInfo = null;
    private Identity entry = null;
    private String itemId;

    FetchMetadataTask(BoxProvider provider, String itemId) {
        super(provider);
        this.provider = provider;
        this.itemId = itemId;
    }

    @Override
    protected final ErrorCode parseResponse(HttpResponse response) throws JSONException {
        JSONObject jsonObject = HttpUtil.parseJsonResponse(response);
        ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
        if (jsonObject != null) {
            if (mode == 1L) {
                // getString throws JSONException when type is absent, failing the task before any
                // entry is built.
                String type = jsonObject.getString("type");
                String collectDownloadUrl = "https://api.box.com/2.0/files/" + itemId + "/content";
                // equalsIgnoreCase lets "Folder" or "FOLDER" also produce a FolderIdentity; any
                // other value is treated as a file.
                if (type.equalsIgnoreCase("folder")) {
                    entry = new FolderIdentity(itemId, provider);
                } else {
                    entry = new File(itemId, provider, collectDownloadUrl);
                }
            } else if (mode == 2L) {
                entry = new File(null, provider, null);
            } else {
                entry = new File(null, provider, null);
            }
            // A thumbnail source is attached only to file entries, and not in mode 2, which
            // carries Exif details instead.
            if (entry.getType() == Identity.Type.File && mode != 2L) {
                String collectDownloadUrl = "https://api.box.com/2.0/files/" + itemId + "/thumbnail.png?min_height=256&min_width=256";
                if (collectDownloadUrl != null) {
                    ArrayList arrayList = new ArrayList();
                    BoxDownloadSource thumbnail = new BoxDownloadSource(provider);
                    thumbnail.setWidth(256);
                    thumbnail.setHeight(256);
                    thumbnail.setUrl(collectDownloadUrl);
                    arrayList.add(thumbnail);
                    ((File) entry).setChildren(arrayList);
                }
            }
        } else {
            errorCode = ErrorCode.kErrCode_Json;
        }

        return errorCode;
    }

    @Override
    protected final HttpUriRequest createRequest(String accessToken) {
        String collectApiUrl = "https://api.box.com/2.0/files/" + itemId;
        if (mode == 1L) {
            collectApiUrl = collectApiUrl + "?fields=modified_at,path_collection,name,description,size";
        }
        HttpGet collectRequest = new HttpGet(collectApiUrl);
        collectRequest.setHeader("Authorization", "Bearer " + accessToken);
        return collectRequest;
    }

    @Override
    protected final void handleSuccess() {
        // With fileInfo unset, every mode returns the freshly built entry; otherwise mode 0 copies
        // the thumbnail list and mode 2 copies the Exif details onto fileInfo.
        if (mode == 1L || fileInfo == null) {
            result = new Object[]{entry};
        } else if (mode == 0L) {
            fileInfo.setChildren(((File) entry).getChildren());
            result = new Object[]{fileInfo};
        } else if (mode == 2L) {
            fileInfo.putDetails(File.TypeFileDetailInfo.FDI_Exif,
                    ((File) entry).getDetails(File.TypeFileDetailInfo.FDI_Exif));
            result = new Object[]{fileInfo};
        }
    }
}
