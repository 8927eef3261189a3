/*
 * Counts a stored minutes:seconds pair up once per second in shared preferences until 30 minutes
 * are stored, then starts TimerService and stops itself. onStartCommand checks the stored minutes
 * first, the Timer task does the counting, and the companion flag keeps a single task scheduled
 * per process.
 */
package sellavex.xboxgiftcards

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import java.util.Timer
import java.util.TimerTask

@Suppress("DEPRECATION")
class ClaimService : Service() {

    private var timer = Timer()

    companion object {
        // Shared by every instance of the service, and startTimer checks it so that a repeated
        // start command does not schedule a second task.
        var isTimerRunning = false
    }

    override fun onCreate() {

    }

    override fun onBind(intent: Intent?): IBinder?{
        return null

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // At 30 or more stored minutes no timer starts, and START_STICKY lets the system recreate
        // the service if it is killed while started.
        if (applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("minutesGiftCardGenerator", 0) >= 30) stopService() else startTimer()
        return START_STICKY
    }

    private fun startTimer() {
        if (isTimerRunning) return
        isTimerRunning = true
        timer.schedule(ClaimTextUpdateTimer(), 0, 1000)
    }

    override fun onDestroy() {
        isTimerRunning = false
        timer.cancel()
    }

    private fun stopService() {
        isTimerRunning = false
        timer.cancel()
        stopSelf()
    }

    // Counts up once per second until 30 minutes are reached, then hands over to TimerService
    inner class ClaimTextUpdateTimer : TimerTask() {
        override fun run() {
            if (applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("minutesGiftCardGenerator", 0) < 30) {
                // Seconds from 0 to 58 are incremented. At 59 the tick adds a minute and resets
                // seconds to 0, so one stored minute takes 60 ticks; for example, 3:59 becomes
                // 4:00.
                if (applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("secondsGiftCardGenerator", 0) < 59) applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit().putInt("secondsGiftCardGenerator", applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("secondsGiftCardGenerator", 0) + 1).commit() else {
                    applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit().putInt("minutesGiftCardGenerator", applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("minutesGiftCardGenerator", 0) + 1).commit()
                    applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit().putInt("secondsGiftCardGenerator", 0).commit()
                }
            } else {
                startService(Intent(applicationContext, TimerService::class.java))
                stopService()
            }
        }
    }
}
