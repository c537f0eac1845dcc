// Stand-in for firebase-jobdispatcher's JobService (com.firebase.jobdispatcher.JobService): onStartJob()
// starts the job, onStopJob() stops it. The library is not served here; FirebaseJobDispatcher starts
// the service itself, in the application's context.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    final void start(Context context, JobParameters job) {
        attachBaseContext(context);
        onStartJob(job);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
