/*
 * Runtime-retained annotation for media-type parameters; its JSON constant decides whether
 * requestPost sends a JSON body.
 */
package com.galvafen.sdk.common.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * HTTP请求提交类型
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface MediaTypes {
    String APPLICATION_JSON = "application/json; charset=utf-8";
    String APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";
}
