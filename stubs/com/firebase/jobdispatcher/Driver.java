// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry):
// the scheduler a FirebaseJobDispatcher hands its jobs to.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);

    int cancel(String tag);

    int cancelAll();
}
