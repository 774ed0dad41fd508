package app.rpc;

/**
 * Stand-in for the RPC library's AppBaseException: the checked exception its protocol calls
 * throw, and the base of the project's ApplicationException.
 */
public class AppBaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppBaseException() {
    }

    public AppBaseException(String message) {
        super(message);
    }
}
