package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: a failed request (an error, or a status the server
 * answered with that is not 2xx).
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
