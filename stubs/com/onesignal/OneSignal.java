// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal), whose release with these
// obfuscated members no public repository serves. It registers nothing and uses no network: init()
// keeps the opened-handler it was given, so a caller can hand it an opened notification.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /** The SDK's obfuscated switch that MyApplication calls; the stand-in has no use for it. */
        public Builder a(boolean enabled) {
            return this;
        }

        public void init() {
            // This stub only keeps the handler, while the SDK's init also registers the device for
            // push.
            openedHandler = handler;
        }
    }

    public static Builder startInit(Context context) {
        // The context is ignored in this stub; the SDK uses it to set up.
        return new Builder();
    }

    /** The handler that init() kept, or null before init. */
    public static NotificationOpenedHandler getNotificationOpenedHandler() {
        return openedHandler;
    }
}
