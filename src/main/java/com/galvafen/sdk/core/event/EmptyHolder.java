/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galvafen.sdk.core.event;

class EmptyHolder {
}
