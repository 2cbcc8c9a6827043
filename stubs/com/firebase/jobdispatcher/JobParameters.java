// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry):
// what a running JobService learns about its job.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
