// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry):
// the service that does a job's work; the stand-in scheduler (GooglePlayDriver) creates it.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    private GooglePlayDriver driver;

    /** Starts the work; true means it goes on in the background until jobFinished is called. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job was cancelled while running; true asks for it to be run again. */
    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (driver != null) driver.onJobFinished(this, job, needsReschedule);
    }

    void attach(Context context, GooglePlayDriver driver) {
        attachBaseContext(context);
        this.driver = driver;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder here; the library's service returns one for the scheduler to bind.
        return null;
    }
}
