/*
 * Has no setter, so the token is filled in by reflection-based parsing.
 */
package cn.belvatix.android.thermometer.storage;

/**
 * Token of GET web_access_token, handed to the points-mall web pages.
 */
public class WebAccessToken {

    private String token;

    public String getToken() {
        return token;
    }
}
