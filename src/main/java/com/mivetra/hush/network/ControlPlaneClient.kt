package com.mivetra.hush.network

import com.mivetra.hush.brand.Brand
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds a Retrofit client for the brand's control-plane host, or for the
 * debug override URL when one is given. TLS validation is left to the
 * system trust store.
 */
internal class ControlPlaneClient(
    private val brand: Brand,
    private val debugBaseUrlOverride: String? = null,
) {
    fun build(): ControlPlaneApi {
        // The reflection-based adapter factory is what serializes the DTOs, which set
        // generateAdapter = false.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        // The override is used as given. Retrofit's baseUrl throws IllegalArgumentException unless
        // it ends in "/".
        val baseUrl = debugBaseUrlOverride ?: "https://${brand.controlPlaneHost}/"

        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().apply {
                // BASIC logs request lines and response codes but not headers or bodies, so
                // register passwords stay out of logs.
                level = HttpLoggingInterceptor.Level.BASIC
            })
            .build()

        // Each build call creates a fresh OkHttpClient and Moshi instance.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ControlPlaneApi::class.java)
    }
}
