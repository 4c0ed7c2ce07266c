/*
 * Scheduled-job service whose start only logs and returns false, telling the dispatcher no work
 * remains pending; stopping also returns false, so a stopped job is not rescheduled.
 */
package android.deliveryboy.com.gcm

import android.util.Log
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class MyJobService : JobService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        Log.d(TAG, "Performing long running task in scheduled job")
        return false
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }

    companion object {
        private val TAG = "MyJobService"
    }

}
