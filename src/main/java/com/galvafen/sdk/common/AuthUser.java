package com.galvafen.sdk.common;

/**
 * Listeners for the phone / ID card bind and query calls (AuthBinder).
 * Query: 2097154 bound (value = the bound phone or ID card), 2097153 not bound.
 * Bind: 2097155 bound (or already bound), 2097156 failed or left.
 */
public class AuthUser {

    public interface IAuthBindListener {
        void onBind(int code);
    }

    public interface IAuthQueryListener {
        void onQuery(int code, String value);
    }
}
