/*
 * Request parameter holding just an app key, which URLEncode leaves unchanged.
 */
package com.arcsoft.perfect365.server.data;

public class AppModuleInfoParam extends CommonParam {
    private String appkey;

    public void URLEncode() {
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
