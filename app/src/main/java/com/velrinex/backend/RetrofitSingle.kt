/*
 * Builds the single Retrofit client for the backend code, with kotlinx JSON conversion and a base
 * URL fixed when the object initialises.
 */
package com.velrinex.backend

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit

/**
 * 后端 Retrofit 单例；设置了 imgedit.server 时连到该地址
 */
object RetrofitSingle {
    /**
     * Server fields unknown to the entities are ignored rather than failing decoding, and
     * properties left at their defaults are still sent.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Trailing slashes collapse to exactly one, e.g. "x//" becomes "x/", because Retrofit rejects
     * a base URL without one. A missing or empty property falls back to the built-in address.
     */
    private val baseUrl: String = System.getProperty("imgedit.server")
        ?.takeIf { it.isNotEmpty() }
        ?.let { it.trimEnd('/') + "/" }
        ?: "https://backend.velrinex.example/"

    @OptIn(ExperimentalSerializationApi::class)
    val client: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
}
