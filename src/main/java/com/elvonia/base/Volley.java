package com.elvonia.base;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.elvonia.volley.toolbox.k;

public class Volley {

    /**
     * A started request queue without a response cache: every request goes to the server.
     */
    public static k create(Context context) {
        k queue = new k(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
