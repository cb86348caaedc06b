/*
 * Fetches album identities for a session by running an AlbumFetchTask; its own error field hides
 * BaseTask's, and cancel does nothing.
 */
package com.arcsoft.arcintcloud;

final class AlbumListRequest extends BaseTask {
    Identity albums[];
    ErrorCode error = ErrorCode.kErrCode_Succeed;
    final FacebookAccount session;

    AlbumListRequest(FacebookAccount session) {
        this.session = session;
    }

    @Override
    protected final void start() {
        HttpUtil.executeAsync(new AlbumFetchTask(this), (String[]) null);
    }

    @Override
    protected final void cancel() {
    }
}
