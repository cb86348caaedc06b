/*
 * Uploads one photo or video for a session by running a PhotoUploadTask with the session's access
 * token. As a TaskCallback it accepts a later result: success starts the upload again, while any
 * other code is copied into result and error and finishes the task. This pairs with
 * PhotoUploadTask, which leaves the task open and rewinds the source after a 401.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;

final class PhotoUpload extends BaseTask implements TaskCallback {
    String albumId;
    final FacebookAccount session;

    String message;
    String fileName;
    String mimeType;
    InputStream source;
    /**
     * Byte count of source. PhotoUploadTask uses it for the fixed Content-Length and as the mark
     * limit, so it must equal what source will deliver.
     */
    int length;

    private boolean ready;

    PhotoUpload(FacebookAccount session, String message, String albumId,
            String fileName, String mimeType, InputStream in, int length) {
        this.session = session;

        this.message = message;
        this.albumId = albumId;
        this.fileName = fileName;
        this.mimeType = mimeType;
        ready = true;

        source = in;
        this.length = length;
    }

    private void startUpload() {
        // Without an access token, no upload task is started and the upload ends at once.
        if (null != session.accessToken) {
            HttpUtil.executeAsync(
                    new PhotoUploadTask(this), session.accessToken);
        } else {
            error = ErrorCode.kErrCode_Token_Null;
            finish();
        }
    }

    @Override
    public final void start() {
        startUpload();
    }

    @Override
    public final void onResult(Object[] result, ErrorCode err) {
        if (err == ErrorCode.kErrCode_Succeed) {
            startUpload();
        } else {
            this.result = result;
            error = err;
            finish();
        }
    }

}
