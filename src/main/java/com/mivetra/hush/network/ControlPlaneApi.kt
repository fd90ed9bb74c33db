/*
 * Declares the control-plane endpoints as Retrofit suspend calls. Both registration calls share
 * RegisterResponse. Each call returns the raw Response, so callers must check the HTTP status and
 * a possibly null body themselves.
 */
package com.mivetra.hush.network

import com.mivetra.hush.network.dto.EntitlementsResponse
import com.mivetra.hush.network.dto.HushRegisterRequest
import com.mivetra.hush.network.dto.LorgRedeemRequest
import com.mivetra.hush.network.dto.RegisterResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ControlPlaneApi {

    /**
     * Brand and user are sent as query parameters on this GET, since it has no body.
     */
    @GET("entitlements")
    suspend fun entitlements(
        @Query("brand") brand: String,
        @Query("user") user: String,
    ): Response<EntitlementsResponse>

    @POST("hush/register")
    suspend fun registerHush(
        @Body body: HushRegisterRequest,
    ): Response<RegisterResponse>

    @POST("lorg/redeem")
    suspend fun redeemLorg(
        @Body body: LorgRedeemRequest,
    ): Response<RegisterResponse>
}
