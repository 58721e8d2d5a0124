/*
 * Cannot be changed after construction. expire is stored but has no getter, so only the token and
 * type can be read.
 */
package cn.belvatix.be.model;

/**
 * OAuth token; type is sent as the authorization header, the token as a query parameter.
 */
public class ServiceAccessToken {

    private String token;
    private int expire;
    private String type;

    public ServiceAccessToken(String token, int expire, String type) {
        this.token = token;
        this.expire = expire;
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }
}
