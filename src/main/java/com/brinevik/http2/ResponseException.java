package com.brinevik.http2;

/**
 * Dummy exception that allows programmer to throw it to trace the source of
 * exception i.e. the place where this exception was thrown inside the handler
 * that source exception, if exception maps to ResponseException, will be caught
 * 
 */
public class ResponseException extends RuntimeException {

    /**
     * Initialize an instance of RuntimeException with throwable cause
     * 
     * @param throwable - Source throwable that caused the system to throw
     *         RuntimeException
     */
    public ResponseException(Throwable throwable) {
        // Handlers rethrow this as IllegalArgumentException instead of reporting -801, so failures
        // inside subclass callbacks surface to the caller.
        super(throwable);
    }
}
