/*
 * Runs while a DriveFileReader waits after a 401. If the service has no token, or only the one the
 * reader already tried, a refresh is forced and RetryCallback finishes the action; otherwise the
 * newer token is taken at once.
 */
package com.arcsoft.arcintcloud;

final class RetryReadAction extends SyncCallback {
    final DriveFileReader reader;
    RetryReadAction(DriveFileReader reader) {
        this.reader = reader;
    }
    @Override
    public final void run() {
        if (this.reader.owner.accessToken == null || this.reader.generation == this.reader.owner.tokenGeneration) {
            this.reader.owner.finishCallback(new RetryCallback(this));
        }
        else {
            this.reader.accessToken = this.reader.owner.accessToken;
            this.reader.generation = this.reader.owner.tokenGeneration;
            this.reader.complete = true;
            this.release();
        }
    }
}
