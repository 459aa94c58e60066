package thirdparty.sdk.core

import android.content.Context
import com.syrator.sdk.AdManager

/**
 * Starts the ad SDK that the app carries, in every process.
 */
object ThirdPartySdk {
    fun init(context: Context, debug: Boolean) {
        AdManager.getInstance().packageName = context.packageName
    }
}
