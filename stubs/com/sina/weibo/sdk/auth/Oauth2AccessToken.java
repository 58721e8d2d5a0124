// Stand-in for the Weibo SDK's Oauth2AccessToken: the signed-in Weibo user's id and token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String uid;
    private String token;

    /**
     * Both fields stay null here, as nothing sets them, unlike the Weibo SDK's token.
     */
    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
