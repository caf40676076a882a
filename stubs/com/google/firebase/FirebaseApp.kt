// Stand-in for Firebase core: the real SDK is not served by the registries here and there is no network.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private var app: FirebaseApp? = null
        @JvmStatic fun initializeApp(context: Context): FirebaseApp? = app ?: FirebaseApp().also { app = it }
    }
}
