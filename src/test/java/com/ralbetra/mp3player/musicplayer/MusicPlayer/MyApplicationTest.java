/*
 * Feeds two opened-notification results to the handler MyApplication registers with OneSignal. The
 * first carries a custom key and a pressed button; the second has neither. The lines logged under
 * the OneSignalExample tag must then show the key and the button id once each, in that order.
 */
package com.ralbetra.mp3player.musicplayer.MusicPlayer;

import static org.junit.Assert.assertEquals;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * MyApplication keeps these timers in static fields, so they are cancelled after each test to
     * stop them running on past it.
     */
    @After
    public void stopTimers() {
        MyApplication.progressTimer.cancel();
        MyApplication.startTimer.cancel();
    }

    @Test
    public void openedNotificationLogsItsKeyAndPressedButton() throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject("{\"customkey\":\"promo\"}");
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.ActionTaken;
        result.action.actionID = "play";
        // The handler MyApplication.onCreate gave the push SDK.
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);
        // The second call has no custom key and is a plain open rather than a button press, so the
        // assertion below proves it logs nothing.
        result.notification.payload.additionalData = new JSONObject();
        result.action.type = OSNotificationAction.ActionType.Opened;
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);

        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) {
            logged.add(item.msg);
        }
        assertEquals("[customkey set with value: promo, Button pressed with id: play]", logged.toString());
    }
}
