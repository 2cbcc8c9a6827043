// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry):
// the system scheduler. A job with the immediate trigger (Trigger.NOW) runs at once: its JobService
// is created on the application context and gets onStartJob. Other jobs are kept, by tag, until
// cancelled; runScheduledJob(tag) runs one as the system would when its window opens.
package com.firebase.jobdispatcher;

import android.content.Context;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GooglePlayDriver implements Driver {
    /** Scheduled jobs of the process, by tag, with the driver that scheduled each. */
    private static final Map<String, Scheduled> JOBS = new LinkedHashMap<>();

    private static final class Scheduled {
        final Job job;
        final GooglePlayDriver driver;
        JobService running;

        Scheduled(Job job, GooglePlayDriver driver) {
            this.job = job;
            this.driver = driver;
        }
    }

    private final Context context;

    public GooglePlayDriver(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /** The job kept under this tag, or null. */
    public static Job getScheduledJob(String tag) {
        synchronized (JOBS) {
            Scheduled scheduled = JOBS.get(tag);
            return scheduled != null ? scheduled.job : null;
        }
    }

    /** Runs the job kept under this tag now; false when none is kept or it is already running. */
    public static boolean runScheduledJob(String tag) {
        Scheduled scheduled;
        synchronized (JOBS) {
            scheduled = JOBS.get(tag);
        }
        return scheduled != null && scheduled.driver.run(scheduled);
    }

    /** A job under a tag already kept replaces it only when it asks to replace the current one. */
    @Override
    public int schedule(Job job) {
        Scheduled scheduled = new Scheduled(job, this);
        synchronized (JOBS) {
            Scheduled current = JOBS.get(job.getTag());
            if (current != null && !job.shouldReplaceCurrent()) return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            JOBS.put(job.getTag(), scheduled);
            if (current != null) stop(current);
        }
        if (job.getTrigger() instanceof JobTrigger.ImmediateTrigger) run(scheduled);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public int cancel(String tag) {
        synchronized (JOBS) {
            Scheduled scheduled = JOBS.remove(tag);
            if (scheduled != null) stop(scheduled);
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    @Override
    public int cancelAll() {
        synchronized (JOBS) {
            for (Scheduled scheduled : JOBS.values()) stop(scheduled);
            JOBS.clear();
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    private boolean run(Scheduled scheduled) {
        JobService service;
        synchronized (JOBS) {
            if (scheduled.running != null) return false;
            try {
                service = scheduled.job.getService().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + scheduled.job.getService().getName(), e);
            }
            service.attach(context, this);
            scheduled.running = service;
        }
        service.onCreate();
        // onStartJob runs on the scheduling caller's thread here, where the library calls it on
        // the main thread.
        if (!service.onStartJob(scheduled.job)) onJobFinished(service, scheduled.job, false);
        return true;
    }

    /** A finished one-off job is dropped unless it asks to be rescheduled; a recurring one is kept. */
    void onJobFinished(JobService service, JobParameters job, boolean needsReschedule) {
        synchronized (JOBS) {
            Scheduled scheduled = JOBS.get(job.getTag());
            if (scheduled == null || scheduled.running != service) return;
            scheduled.running = null;
            // A job asking to be rescheduled stays kept but is not run again here; the library
            // retries it after its back-off.
            if (!needsReschedule && !scheduled.job.isRecurring()) JOBS.remove(job.getTag());
        }
        service.onDestroy();
    }

    private static void stop(Scheduled scheduled) {
        JobService service = scheduled.running;
        if (service == null) return;
        scheduled.running = null;
        service.onStopJob(scheduled.job);
        service.onDestroy();
    }
}
