// Stand-in for the OneSignal push SDK's notification payload (not served publicly).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
