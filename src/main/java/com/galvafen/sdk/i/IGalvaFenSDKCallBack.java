package com.galvafen.sdk.i;

/**
 * Results the SDK reports to the game; ChannelResultHandler maps the channel's operation codes to
 * these calls.
 */
public interface IGalvaFenSDKCallBack {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, String msg, String userId, String token, boolean loggedIn);

    void onExitResult(int code);

    void onLogoutResult(int code, String msg);

    /**
     * The server list arrives as a JSON string for the game to parse.
     */
    void onServerListResult(int code, String msg, String jsonServerList);

    void onUserAuthResult(int code);

    void onPayResult(int code, String msg);
}
