// Stand-in for Google's User Messaging Platform: the real SDK is not served by the registries here
// and there is no consent server, so no form is ever available.
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val errorCode: Int, val message: String)

interface ConsentForm {
    fun show(activity: Activity, listener: (FormError?) -> Unit)
}

interface ConsentInformation {
    fun getConsentStatus(): Int

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }
}

object UserMessagingPlatform {
    @JvmStatic fun loadConsentForm(context: Context, onLoaded: (ConsentForm?) -> Unit, onFailed: (FormError?) -> Unit) =
        onFailed(FormError(1, "No consent form available"))
}
