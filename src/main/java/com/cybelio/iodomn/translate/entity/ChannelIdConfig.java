package com.cybelio.iodomn.translate.entity;

import com.cybelio.iodomn.translate.App;
import com.npaoji.iiunza.cyah.R;

/**
 * The app's distribution channel (the {@code channel} string, as Umeng is given it), sent with
 * server requests as channelId.
 */
public class ChannelIdConfig {

    /**
     * Read from resources on each call through App's instance, so App must already exist.
     */
    public static String getValue() {
        return App.getInstance().getString(R.string.channel);
    }
}
