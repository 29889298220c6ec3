package com.galvafen.sdk.utils.http;

/**
 * 需要进行sign签名的请求参数实现
 */
public interface ISign {
}
