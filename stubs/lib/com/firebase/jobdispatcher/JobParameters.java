// Stand-in for firebase-jobdispatcher's JobParameters (com.firebase.jobdispatcher.JobParameters), under
// the obfuscated name the app calls: b() is the job's extras. The library is not served here.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    Bundle b();
}
