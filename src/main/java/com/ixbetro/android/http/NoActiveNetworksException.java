package com.ixbetro.android.http;

import java.io.IOException;

/**
 * An IOException, so callers that handle I/O failures also catch it.
 */
public class NoActiveNetworksException extends IOException {

    /**
     * Fixed so the serialized form stays compatible.
     */
    private static final long serialVersionUID = 6820734847390228608L;

    /**
     * Constructs a new {@code NoActiveNetworksException} with its stack trace and detail
     * message filled-in.
     */
    public NoActiveNetworksException() {
        // Default message used when none is given.
        super("No active networks");
    }

    /**
     * Constructs a new {@code NoActiveNetworksException} with its stack trace and detail
     * message filled-in.
     *
     * @param message the detail message for this exception.
     */
    public NoActiveNetworksException(final String message) {
        // Use this when the caller has more detail about which networks were checked.
        super(message);
    }

    /**
     * Constructs a new {@code NoActiveNetworksException} with the current stack
     * trace, the specified detail message and the specified cause.
     *
     * @param message the detail message of this {@code NoActiveNetworksException}.
     * @param cause   the cause of this {@code NoActiveNetworksException}.
     */
    public NoActiveNetworksException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new {@code NoActiveNetworksException} with the current stack
     * trace and the specified cause.
     *
     * @param cause the cause of this {@code NoActiveNetworksException}.
     */
    public NoActiveNetworksException(final Throwable cause) {
        // The message is taken from the cause.
        super(cause);
    }
}
