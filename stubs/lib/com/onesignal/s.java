// Stand-in for OneSignal's notification extender service (obfuscated com.onesignal.s): a service that
// is handed each arriving notification, a(af), before OneSignal would show it; true means the app has
// handled it. OneSignal is not served here; the run hands the notification to a() itself.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class s extends Service {

    public abstract boolean a(af receivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
