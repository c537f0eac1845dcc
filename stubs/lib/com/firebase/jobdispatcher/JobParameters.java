// Stand-in for firebase-jobdispatcher's JobParameters (com.firebase.jobdispatcher.JobParameters):
// getExtras() is the job's extras. The library is not served here.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    Bundle getExtras();
}
