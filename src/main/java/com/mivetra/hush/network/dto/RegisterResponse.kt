/*
 * Reply to both registration calls; user_id is required, and a missing tier defaults to null.
 */
package com.mivetra.hush.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
internal data class RegisterResponse(
    @Json(name = "user_id") val userId: String,
    @Json(name = "tier") val tier: String? = null,
)
