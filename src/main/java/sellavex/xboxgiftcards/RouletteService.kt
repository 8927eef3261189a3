/*
 * Counts a stored roulette minutes:seconds pair down once per second in shared preferences. At
 * 0:00 it stores a ready flag, starts RouletteNotificService and stops itself. onStartCommand
 * starts the countdown only while some time remains, and the companion flag keeps a single Timer
 * task scheduled per process.
 */
package sellavex.xboxgiftcards

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import java.util.Timer
import java.util.TimerTask

@Suppress("DEPRECATION")
class RouletteService : Service() {

    private var timer = Timer()

    companion object {
        // Kept separate from ClaimService's flag, so both countdowns can run at the same time.
        var isTimerRunning = false
    }

    override fun onCreate() {

    }

    override fun onBind(intent: Intent?): IBinder?{
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Seconds are checked before minutes. If both are 0 or below, or unset, the service stops
        // without setting the ready flag.
        if (applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("secondsRouletteGiftCardGenerator", 0) > 0) {
            println("Timer Started")
            startTimer()
        } else if (applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("minutesRouletteGiftCardGenerator", 0) > 0) startTimer() else stopService()
        return START_STICKY
    }

    private fun startTimer() {
        if (isTimerRunning) return
        isTimerRunning = true
        timer.schedule(RouletteTextUpdateTimer(), 0, 1000)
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

    // Counts down once per second; when it reaches zero the roulette is marked ready
    inner class RouletteTextUpdateTimer : TimerTask() {
        override fun run() {
            // A tick changes nothing while the stored minutes are negative.
            if(applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("minutesRouletteGiftCardGenerator", 0) >= 0) {
                // Seconds above 0 drop by one. At 0 seconds, a remaining minute is borrowed as 59
                // seconds, so 1:00 becomes 0:59 and another 59 ticks reach 0:00.
                if (applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("secondsRouletteGiftCardGenerator", 0) > 0) applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit().putInt("secondsRouletteGiftCardGenerator", applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("secondsRouletteGiftCardGenerator", 0) - 1).commit() else if(applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("minutesRouletteGiftCardGenerator", 0) > 0){
                    applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit().putInt("minutesRouletteGiftCardGenerator", applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("minutesRouletteGiftCardGenerator", 0) - 1).commit()
                    applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit().putInt("secondsRouletteGiftCardGenerator", 59).commit()
                } else {
                    // Reached on the tick after 0:00, so a countdown started at 1:00 takes 61
                    // ticks before the roulette is marked ready.
                    applicationContext.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit().putBoolean("isReadyRouletteGiftCardGenerator", true).commit()
                    println("Timer Finished")
                    startService(Intent(applicationContext, RouletteNotificService::class.java))
                    stopService()
                }
            }
        }
    }
}
