package com.galvafen.sdk.common.exception;

/**
 * 废弃异常的Exception
 *
 */

public class DeprecatedException extends Exception {
    /**
     * The constructor for a throwable class
     */
    public DeprecatedException() {
        // Carries no message or cause; callers see only the type.
        super();
    }
}
