/*
 * Drives the upload of one stream to a photo set. start, and each kErrCode_Succeed result
 * delivered to onResult, run startUpload, which launches an UploadPhotoTask with the account's
 * access token. Any other result code copies the results and error into the job and finishes it.
 * The upload task reads the stream, its length, the file name and the set id through these package
 * fields.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;

final class FlickrUploadJob extends BaseTask
    implements TaskCallback
{
    final FlickrAccount account
        ;
    
    String setId
        ;
        
    String fileName
        ;
    
    private boolean firstAttempt
        ;
    
    /**
     * Owned by the caller; the upload task marks it for rewinding, reads it, and closes it after a
     * 2xx reply.
     */
    InputStream openInputStream
        ;
    /**
     * Must equal the number of bytes the stream yields, since it forms part of the fixed request
     * length.
     */
    int streamLength
        ;
    
    FlickrUploadJob(FlickrAccount account, String setId, String fileName, InputStream openInputStream, int streamLength)
    {
        this
            .account = account;
        
        this
            .setId = setId;
        
        this
            .fileName = fileName;
        
        this
            .firstAttempt = true;
        
        this
            .openInputStream = openInputStream;
        
        this
            .streamLength = streamLength;
    }
    
    /**
     * Without an access token nothing is started, and the job ends here with kErrCode_Token_Null.
     */
    private void startUpload()
    {
        if (this
                .account
                    .accessToken
                        != null)
            HttpUtil
                .executeAsync
                    (new UploadPhotoTask(
                        this),
                        this
                            .account
                                .accessToken);
        else
        {
            this
                .error
                    = ErrorCode.kErrCode_Token_Null;
            
            this
                .finish();
        }
    }

    @Override
    public final void start()
    {
        this
            .startUpload();
    }

    @Override
    public final void onResult(Object[] results, ErrorCode errorCode)
    {
        // kErrCode_Succeed starts another upload instead of finishing; only other codes end the
        // job.
        if (errorCode == ErrorCode.kErrCode_Succeed)
            this
                .startUpload();
        else
        {
            this
                .result
                    = results;
            
            this
                .error
                    = errorCode;
            
            this
                .finish();
        }
    }
}
