/*
 * Request parameters with app key, lan, version and gmid strings, each null until its setter is
 * called.
 */
package com.arcsoft.perfect365.server.data;

public class ProductAdParam extends CommonParam {
    private String appkey;
    private String lan;
    private String version;
    private String gmid;

    /**
     * Performs no encoding, so all four strings stay exactly as set.
     */
    public void URLEncode() {
    }

    public String getAppkey() {
        return appkey;
    }
    
    public String getGmid() {
        return gmid;
    }

    public String getLan() {
        return lan;
    }
    
    public String getVersion() {
        return version;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
    
    public void setGmid(String gmid) {
        this.gmid = gmid;
    }
    
    public void setLan(String lan) {
        this.lan = lan;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
}
