package com.elvonia.network;

/**
 * What a callback's first argument is: the request that answered (BaseRequest implements it), so
 * a screen can tell its requests apart with ==.
 */
public interface ApiError {
}
