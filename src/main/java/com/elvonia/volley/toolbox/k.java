package com.elvonia.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/**
 * The app's request queue.
 */
public class k extends RequestQueue {

    public k(Cache cache, Network network) {
        super(cache, network);
    }
}
