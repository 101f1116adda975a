package com.example.zeitklick.data.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitClient {
    /**
     * This must end with a slash, or Retrofit rejects it at build time. The system property zeitklick.baseUrl
     * points the app at another server, such as the stand-in in stubs/.
     */
    private val BASE_URL = System.getProperty("zeitklick.baseUrl") ?: "https://your-domain.com/api/"

    /**
     * KotlinJsonAdapterFactory lets Moshi honour Kotlin nullability and constructor defaults
     * through reflection.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val okHttpClient = OkHttpClient.Builder()
        .build()

    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpClient)
            .build()
            .create(ApiService::class.java)
    }
}
