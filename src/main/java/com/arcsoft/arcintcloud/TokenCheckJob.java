/*
 * Checks whether the account's access token is still accepted. With no token the job fails at once
 * with kErrCode_Token_Null. Otherwise ValidateTokenTask receives the token as its first parameter,
 * sets status and finishes the job. cancel does nothing, so a running check completes.
 */
package com.arcsoft.arcintcloud;

final class TokenCheckJob extends BaseTask
{
    final FlickrAccount account
        ;
    ErrorCode status
        ;

    TokenCheckJob(FlickrAccount flickr)
    {
        this
            .status = ErrorCode.kErrCode_Succeed;
        
        this
            .account = flickr;
    }

    @Override
    protected final void start()
    {
        if (this
            .account
                .accessToken
                    == null)
        {
            this
                .error
                    = ErrorCode.kErrCode_Token_Null;
            this
                .finish();
        }
        else
            HttpUtil
                .executeAsync(
                    new ValidateTokenTask(
                        this),
                        this
                            .account
                                .accessToken);
    }

    @Override
    protected final void cancel()
    {
        //nothing to do
    }
}
