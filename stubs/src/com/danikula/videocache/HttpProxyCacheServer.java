/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer: the local proxy that cached videos
 * while they played. No cache here: the player is handed the video's own URL.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
