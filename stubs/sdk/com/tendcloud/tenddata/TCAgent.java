// Stand-in for the TalkingData analytics SDK: logs each call and sends nothing anywhere.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Analytics entry points used by the app. Every call is written to the log under the tag "TCAgent".
 */
public final class TCAgent {

    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channelId);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }
}
