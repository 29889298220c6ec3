package com.galvafen.sdk.p.base;

import com.galvafen.sdk.utils.http.BLRequestParam;

/**
 * Request parameters of the channel's account calls: the common device and app fields, signed
 * by HttpUtils before sending.
 */
public class CommonRequestParam<K, V> extends BLRequestParam<K, V> {
}
