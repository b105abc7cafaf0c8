/*
 * Helpers for a call screen that must appear over the lock screen. One shows the activity while
 * locked, turns the screen on and asks for the keyguard to be dismissed; the other turns that back
 * off. From API 27 the activity methods are used and below it the window flags. The dismiss
 * request uses the API 26 call, with a window flag on older versions.
 */
package com.pelvelio.firesocial.amicCall.main

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.view.WindowManager

/**
 * Shows the activity over the lock screen, wakes the screen and asks to dismiss the keyguard.
 */
fun turnScreenOnAndKeyguardOff(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        activity.setShowWhenLocked(true)
        activity.setTurnScreenOn(true)
    } else {
        activity.window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
    }
    val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The empty callback ignores the outcome of the dismiss request, whether it succeeds,
        // fails or is cancelled.
        keyguardManager.requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {})
    } else {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
    }
}

/**
 * Undoes turnScreenOnAndKeyguardOff.
 */
fun turnScreenOffAndKeyguardOn(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        activity.setShowWhenLocked(false)
        activity.setTurnScreenOn(false)
    } else {
        activity.window.clearFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
    }
}
