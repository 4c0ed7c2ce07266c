// Stand-in for Firebase JobDispatcher's JobService and JobParameters, which no registry serves.
// Starting the service runs the job: one that reports itself finished (onStartJob gives false) stops the service
// at once; one still running when the service is destroyed is stopped through onStopJob.
package com.firebase.jobdispatcher

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class JobService : Service() {
    private var running: JobParameters? = null

    abstract fun onStartJob(jobParameters: JobParameters): Boolean

    abstract fun onStopJob(jobParameters: JobParameters): Boolean

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val job = JobParameters()
        if (onStartJob(job)) running = job else stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running?.let { onStopJob(it) }
        running = null
        super.onDestroy()
    }
}

class JobParameters
