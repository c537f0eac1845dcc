// Stand-in for OneSignal's notification extender service (com.onesignal.NotificationExtenderService):
// a service that is handed each arriving notification, onNotificationProcessing(OSNotificationReceivedResult),
// before OneSignal would show it; true means the app has handled it. OneSignal is not served here; the
// run hands the notification to onNotificationProcessing() itself.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class NotificationExtenderService extends Service {

    public abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
