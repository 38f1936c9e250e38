package com.elvonia.mobile.common;

/**
 * A refused request as handed to a listener: the server's code and message.
 */
public class ErrorInfo {

    public String message;
    public int code;
}
