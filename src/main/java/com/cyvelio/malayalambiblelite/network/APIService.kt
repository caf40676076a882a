/*
 * Declares the two Retrofit calls. A form-encoded POST sends a message with its sender's details
 * and verse, and its answer is read as a plain string. A GET fetches the daily verse for one date
 * as DailyVerseResponse.
 */
package com.cyvelio.malayalambiblelite.network

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface APIService {
    @FormUrlEncoded
    @POST("submit_message")
    fun submitMessage(
        @Field("app") app: String, @Field("name") name: String, @Field("place") place: String,
        @Field("email") email: String, @Field("message") message: String, @Field("type") type: String,
        @Field("verseId") verseId: String
    ): Call<String>

    /** date as "dd MMM", e.g. "05 Mar". */
    @GET("daily_verse")
    fun getDailyVerse(@Query("date") date: String): Call<DailyVerseResponse>
}
