package com.elvonia.mobile.common;

import com.elvonia.util.LogUtil;

/**
 * Where the application's log listeners write: the debug log.
 */
public class Logger {

    public static void log(String msg) {
        LogUtil.debug(msg);
    }
}
