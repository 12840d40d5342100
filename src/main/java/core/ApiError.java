package core;

/**
 * Why Api turned a request away before it reached the server.
 */
public enum ApiError {
    /** No network is available. */
    NO_NETWORK,
    /** More requests than the remote network limit allows in one minute. */
    RATE_LIMITED,
    /** The request could not be built (unknown type or bad URL). */
    BAD_REQUEST
}
