/*
 * JSON body posted to hush/register; all three fields are required strings.
 */
package com.mivetra.hush.network.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
internal data class HushRegisterRequest(
    val username: String,
    val password: String,
    val invite: String,
)
