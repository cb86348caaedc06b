/*
 * Holds a message and a session and, on start, hands itself to a PhotoFetchTask through
 * HttpUtil.executeAsync; cancel does nothing, and its own error field hides BaseTask's.
 */
package com.arcsoft.arcintcloud;

final class MessageRequest extends BaseTask {
    ErrorCode error = ErrorCode.kErrCode_Succeed;
    final FacebookAccount session;

    String message;

    public MessageRequest(FacebookAccount session, String message) {
        this.session = session;
        this.message = message;
    }

    @Override
    protected final void start() {
        HttpUtil.executeAsync(new PhotoFetchTask(this, (byte) 0), (String[]) null);
    }

    @Override
    protected final void cancel() {
    }
}
