/*
 * Requests the available sizes of one photo by launching a FetchSizesTask, which fills status and
 * finishes this job. status starts as kErrCode_Succeed. cancel does nothing, so a fetch that has
 * started still runs to its end.
 */
package com.arcsoft.arcintcloud;

final class SizesJob extends BaseTask
{
    final FlickrAccount account
        ;
    String PhotoId
        ;
    ErrorCode status
        ;

    public SizesJob(FlickrAccount flickr, String photoId)
    {
        this
            .status = ErrorCode.kErrCode_Succeed;
        
        this
            .account = flickr;
        
        this
            .PhotoId = photoId;
    }

    @Override
    protected final void start()
    {
        HttpUtil
            .executeAsync(
                new FetchSizesTask(this),
                    (Object[])null);
    }

    @Override
    protected final void cancel()
    {
        //nothing to do
    }
}
