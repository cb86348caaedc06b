package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;

final class UploadStatusCallback implements ProgressListener {
    final CloudManager owner;
    final CloudPhotoItem photo;
    final String cloudId;
    final DataFlags listener;

    UploadStatusCallback(CloudManager owner, CloudPhotoItem cloudPhotoItem, String cloudId, DataFlags task) {
        this.owner = owner;
        this.photo = cloudPhotoItem;
        this.cloudId = cloudId;
        this.listener = task;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        int code = errorCode;
        // A success is replaced by code 10 when no local record is found; a source type other than
        // 1 or 2 always leaves updatedRows at 0.
        if (ErrorMapper.isSucceed(errorCode)) {
            // The local record lives in a different table depending on the item's source type.
            int updatedRows = 0;
            if (1 == photo.sourceType) {
                updatedRows = TableFile.getInstance().updateName(CacheDatabase.getInstance(), photo, cloudId);
            } else if (2 == photo.sourceType) {
                updatedRows = CloudFolderDao.getInstance().updateFolderName(CacheDatabase.getInstance(), photo, cloudId);
            }
            if (updatedRows == 0) {
                code = 10;
            }
        }
        // The listener always receives exactly one code: the original or the replacement.
        listener.onResult(code);
    }
}
