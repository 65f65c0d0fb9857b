/*
 * Collects string pairs for one event and passes the whole map to StatsReporter.reportStats each
 * time send is called.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class EventParams {
    private Map params = new HashMap();

    public EventParams() {
        this.params.clear();
    }

    public final void send(Context context) {
        StatsReporter.reportStats(context, this.params);
    }

    public final void putParam(String key, String value) {
        this.params.put(key, value);
    }
}
