package com.elvonia.network;

/**
 * The answer to one request, delivered on the main thread.
 */
public interface ApiCallback<T> {

    /** Code 200: result is the answer's "result" parsed into the request's response class. */
    void onSuccess(ApiError request, T result);

    /** Any other code, or -1 when the server could not be reached. */
    void onFailure(ApiError request, int errorCode, String errorMsg);
}
