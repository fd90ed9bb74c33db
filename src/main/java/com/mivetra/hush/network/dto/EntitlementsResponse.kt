/*
 * Entitlements JSON body, read by reflection; tier is required, while tier_status and grace_until
 * may be null.
 */
package com.mivetra.hush.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
internal data class EntitlementsResponse(
    val tier: String,
    @Json(name = "tier_status") val tierStatus: String?,
    @Json(name = "grace_until") val graceUntil: String?,
)
