package com.cyvelio.malayalambiblelite.network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiUtils {
    /** The API server's address; by default the replacement server (stubs/apiserver) on this machine. */
    @JvmStatic
    var BASE_URL = "http://localhost:8080/"

    @JvmStatic
    fun getAPIService(): APIService = Retrofit.Builder().baseUrl(BASE_URL)
        // Callbacks touch views: run them on the main thread.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(APIService::class.java)
}
