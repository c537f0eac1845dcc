// Stand-in for firebase-jobdispatcher's GooglePlayDriver (com.firebase.jobdispatcher.GooglePlayDriver),
// the driver a dispatcher schedules through. The library is not served here and Play services cannot
// run: the driver only holds the context the job services run in.
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver {

    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}
