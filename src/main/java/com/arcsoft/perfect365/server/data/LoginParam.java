/*
 * Login request with app key, email, password and verify strings.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class LoginParam extends CommonParam {
    private String appkey;
    private String email;
    private String password;
    private String verify;

    /**
     * Encodes only the email, in place. The password and verify strings stay as set, and a second
     * call encodes the email twice.
     */
    public void URLEncode() {
        email = MediaStateReceiver.encode(email);
    }

    public String getAppkey() {
        return appkey;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getVerify() {
        return verify;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
