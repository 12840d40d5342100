package authcore;

/**
 * A sign-in flow error with its code (6: the account signed in is not the one asked for).
 */
public class AuthError extends Exception {
    private final int errorCode;

    public AuthError(int errorCode) {
        super("Sign-in error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
