// Stand-in for the OneSignal push SDK's opened-notification result (not served publicly).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
