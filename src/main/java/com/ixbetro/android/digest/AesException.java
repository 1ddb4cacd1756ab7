package com.ixbetro.android.digest;

import java.security.GeneralSecurityException;

/**
 * Exception indicating that some error occurred during AES operations.
 */
public class AesException extends GeneralSecurityException {

    /**
     * Fixed so the serialized form stays compatible.
     */
    private static final long serialVersionUID = 3096943443464723619L;

    /**
     * Wraps the underlying cause.
     */
    public AesException(final Throwable throwable) {
        super(throwable);
    }
}
