package com.galvafen.sdk.utils.http;

/**
 * 需要进行RSA加密的参数将实现接口
 */

public interface IRsa {
}
