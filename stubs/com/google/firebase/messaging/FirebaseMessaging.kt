// Stand-in for Firebase Cloud Messaging: the real SDK is not served by the registries here and there
// is no network; topics are only recorded, push delivery is not rebuilt.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    val topics = mutableSetOf<String>()
    fun subscribeToTopic(topic: String) { topics += topic }

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance() = instance
    }
}
