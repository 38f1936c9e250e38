/*
 * Callback that receives each log message as one string.
 */
package com.elvonia.core;

public interface LogListener {
    void log(String msg);
}
