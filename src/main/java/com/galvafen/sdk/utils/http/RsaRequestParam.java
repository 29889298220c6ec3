/*
 * A raw, key-sorted map marked IRsa, which HttpUtils transforms before sending.
 */
package com.galvafen.sdk.utils.http;

import java.util.TreeMap;

public class RsaRequestParam extends TreeMap implements IRsa {
}
