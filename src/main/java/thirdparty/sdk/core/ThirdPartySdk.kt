package thirdparty.sdk.core

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.syrator.sdk.AdManager
import com.syrator.sdk.receiver.ApplicationStatus7Receiver

/**
 * Starts the ad SDK that the app carries, in every process.
 */
object ThirdPartySdk {
    fun init(context: Context, debug: Boolean) {
        AdManager.getInstance().packageName = context.packageName
        // From Android 8, PACKAGE_ADDED reaches only the receivers registered at runtime.
        context.applicationContext.registerReceiver(ApplicationStatus7Receiver(),
                IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") })
    }
}
