/*
 * Binds a cloud storage account to a cloud session. The constructor packs four values into a JSON
 * body: the storage's session key, its provider name, its serialized state, and the session's
 * rootId under the accesstoken key. It then builds one "BindCloudAccount" request on the session's
 * store and attaches an AccountBindCallback for this job and the storage. start and cancel only
 * begin or stop that single request.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class BindAccountJob extends BaseTask
{
    final CloudSession session
        ;
    private BaseTask request
        ;

    public BindAccountJob(CloudSession ACloudSession,CloudStorage cloudStorage)
    {
        this
            .session = ACloudSession;
        
        JSONObject
            CloudAccount
                = new JSONObject();
        
        HttpUtil.putEncoded(CloudAccount, "userid", cloudStorage.getSessionKey());
        HttpUtil.putEncoded(CloudAccount, "type", cloudStorage.getProviderName());
        HttpUtil.putEncoded(CloudAccount, "token", cloudStorage.serialize());
        HttpUtil.putEncoded(CloudAccount, "accesstoken", ACloudSession.rootId);
        
        // The request is built once here, so start and cancel always act on this same object,
        // which is never null after construction.
        this
            .request
                = HttpUtil
                    .createRequest(
                        ACloudSession
                            .store,"BindCloudAccount", CloudAccount);
        
        this
            .request
                .setCallback(
                    new AccountBindCallback
                        (this, cloudStorage));
    }

    @Override
    protected final void start()
    {
        this
            .request.begin();
     
    }
    @Override
    protected final void cancel()
    {
        this
            .request
                .stop();
    }

}
