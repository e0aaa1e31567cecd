/** Stand-in for the OneSignal push SDK: a notification. */
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
