/*
 * Marks a raw, key-sorted TreeMap so that HttpUtils signs it before sending.
 */
package com.galvafen.sdk.utils.http;

import java.util.TreeMap;

public class BaseRequestParam<K, V> extends TreeMap implements ISign {
}
