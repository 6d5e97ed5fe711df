package cn.com.valtarix.biz;

/** The app user a PAS service session is opened for: app id, user id and login token. */
public class User {
    private final String appId;
    private final String userId;
    private final String tokenId;

    public User(String appId, String userId, String tokenId) {
        this.appId = appId;
        this.userId = userId;
        this.tokenId = tokenId;
    }

    public String getAppId() { return appId; }

    public String getUserId() { return userId; }

    public String getTokenId() { return tokenId; }

    @Override
    public String toString() {
        return "User{appId=" + appId + ", userId=" + userId + "}";
    }
}
