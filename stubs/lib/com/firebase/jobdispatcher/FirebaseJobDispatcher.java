// Stand-in for firebase-jobdispatcher's dispatcher (com.firebase.jobdispatcher.FirebaseJobDispatcher:
// newJobBuilder, mustSchedule). The library is not served here and has no scheduler to hand jobs to:
// a scheduled job runs at once on this machine, its JobService made and started on the main looper.
package com.firebase.jobdispatcher;

import android.os.Handler;
import android.os.Looper;

public final class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Throws when the job's service cannot be made. */
    public void mustSchedule(final Job job) {
        final JobService service;
        try {
            service = job.service.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot schedule " + job.tag, e);
        }
        new Handler(Looper.getMainLooper()).post(() -> service.start(driver.context, job));
    }
}
