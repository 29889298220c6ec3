/*
 * Holds one process-wide set of identifiers (appId, appKey, channel, platform, gameId) plus a
 * login mode, beside shared string constants. getInstance lazily creates the single object, and
 * setAll fills every field in one call. Only the login-mode accessors and setAll are public. The
 * other getters and setters are package-private, so only code in com.galvafen.sdk.manager reads or
 * changes individual identifiers.
 */
package com.galvafen.sdk.manager;

/**
 * SDK配置参数
 */
public class SdkConfig {
    static final String DEFAULT_FLAG = "1";
    public static final int DEFAULT_LEVEL = 1;
    /*********************************************************************/
    public static final String DEFAULT_ON = "1";
    public static final String DEFAULT_OFF = "0";

    /**
     * 默认为空
     */
    public static final String DEFAULT_NONE_TEXT = "\u65e0";
    /**
     * This alias and the _3 to _5 ones are bound to DEFAULT_NONE_TEXT, so they always hold its
     * value. DEFAULT_ZERO_2 likewise follows DEFAULT_ZERO.
     */
    public static final String DEFAULT_NONE_TEXT_2 = DEFAULT_NONE_TEXT;
    public static final String DEFAULT_NONE_TEXT_3 = DEFAULT_NONE_TEXT;
    public static final String DEFAULT_ZERO = "0";
    public static final String DEFAULT_ZERO_2 = DEFAULT_ZERO;
    public static final String DEFAULT_NONE_TEXT_4 = DEFAULT_NONE_TEXT;
    public static final String DEFAULT_NONE_TEXT_5 = DEFAULT_NONE_TEXT;
    /*********************************************************************/

    private String appId;
    private String appKey;
    private String channel;
    private String platform;
    private String gameId;

    /**
     * Starts as "1" until setLoginMode or setAll replaces it. The identifier fields start as null.
     */
    private String loginMode = "1";

    private static SdkConfig instance;

    private SdkConfig() {
    }

    /**
     * The method is synchronized, so only one thread at a time gets past the null check, and a
     * single SdkConfig is created.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Writes through the singleton reference. The constructor is private and getInstance is its
     * only caller, so that reference is the object this is called on. No argument is checked, so
     * nulls are stored as given.
     */
    public void setAll(String appId, String appKey, String channel, String platform, String gameId, String loginMode) {
        instance.setAppId(appId);
        instance.setAppKey(appKey);
        instance.setChannel(channel);
        instance.setPlatform(platform);
        instance.setGameId(gameId);
        instance.setLoginMode(loginMode);
    }

    String getAppId() {
        return appId;
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    String getAppKey() {
        return appKey;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    String getChannel() {
        return channel;
    }

    void setPlatform(String platform) {
        this.platform = platform;
    }

    String getPlatform() {
        return platform;
    }

    void setGameId(String gameId) {
        this.gameId = gameId;
    }

    String getGameId() {
        return gameId;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getLoginMode() {
        return loginMode;
    }


}
