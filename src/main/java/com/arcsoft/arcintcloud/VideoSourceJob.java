/*
 * Finds the source of a video's original rendition by launching a FetchVideoSourceTask, which sets
 * status and finishes this job with the source in its result. The constructor's second argument is
 * the photo id. status starts as kErrCode_Succeed, and cancel does nothing.
 */
package com.arcsoft.arcintcloud;

final class VideoSourceJob extends BaseTask
{
    final FlickrAccount account
        ;
    
    ErrorCode status
        ;
    String PhotoId
        ;

    public VideoSourceJob(FlickrAccount flickr, String gContext)
    {
        this
            .status
                = ErrorCode
                    .kErrCode_Succeed;
        
        this
            .account
                = flickr;
        
        PhotoId
            = gContext;
    }

    @Override
    protected final void start()
    {
        HttpUtil
            .executeAsync(
                new FetchVideoSourceTask(this), (Object[])null);
    }

    @Override
    protected final void cancel()
    {
        //nothing to do
    }
}
