// Stand-in for the OneSignal push SDK's notification (not served publicly).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
