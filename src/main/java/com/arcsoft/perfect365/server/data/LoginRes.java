/*
 * Login response giving a user id, username, access token and verify string on top of the
 * CommonRes result code.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class LoginRes extends CommonRes {
    private String userid;
    private String username;
    private String access_token;
    private String verify;

    /**
     * Decodes only the username, in place, and every other field stays as received. A second call
     * decodes the already decoded name again.
     */
    @Override
    public void URLDecode() {
        username = MediaStateReceiver.decode(username);
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getVerify() {
        return verify;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
