/*
 * Body for lorg/redeem, shaped like the hush request but with code in place of invite.
 */
package com.mivetra.hush.network.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
internal data class LorgRedeemRequest(
    val username: String,
    val password: String,
    val code: String,
)
