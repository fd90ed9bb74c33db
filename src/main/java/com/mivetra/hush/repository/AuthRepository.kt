/*
 * Validates sign-up input, sends it to one of two control-plane endpoints chosen by the brand's
 * inviteOnly flag, and on success stores the returned user id in an encrypted preferences file
 * named per brand. register drives the flow: validInput, then the API call, then saveSession;
 * storedUserId reads the same file back. Each read or write opens the preferences and builds the
 * master key anew. register reports every failure as an IllegalStateException whose message comes
 * from RegisterError.
 */
package com.mivetra.hush.repository

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.mivetra.hush.brand.Brand
import com.mivetra.hush.network.ControlPlaneApi
import com.mivetra.hush.network.dto.HushRegisterRequest
import com.mivetra.hush.network.dto.LorgRedeemRequest
import com.mivetra.hush.security.SecurityKeys
import retrofit2.HttpException

/**
 * AuthRepository — register and redeem against the control plane.
 *
 * Invite-only brands redeem a code; other brands register with an invite.
 *
 * On success: saves userId to EncryptedSharedPreferences.
 *
 * Errors:
 *   403 — code / invite invalid or used
 *   409 — username taken
 *   502 — server error
 *   Network — any other failure
 */
class AuthRepository internal constructor(
    private val context: Context,
    private val brand: Brand,
    private val api: ControlPlaneApi,
) {

    /**
     * Callers receive only these message strings, so any matching on the error must use the texts.
     */
    sealed class RegisterError(val message: String) {
        object BadInput       : RegisterError("bad input")
        object UsernameTaken  : RegisterError("username taken")
        object CodeInvalid    : RegisterError("code invalid or used")
        object InviteInvalid  : RegisterError("invite invalid or used")
        object Server         : RegisterError("server")
        object Network        : RegisterError("network")
    }

    data class RegisterSuccess(val userId: String, val tier: String?)

    suspend fun register(
        username: String,
        password: CharArray,
        inviteOrCode: String?,
    ): Result<RegisterSuccess> {
        /**
         * Bad input fails before any network call; for example, a 2-character username or an
         * 11-character password gives "bad input".
         */
        if (!validInput(username, password, inviteOrCode)) {
            return Result.failure(IllegalStateException(RegisterError.BadInput.message))
        }

        /**
         * The request and the response handling each have their own try. Here an HttpException
         * maps by status code, and anything else becomes Network.
         */
        val response = try {
            if (brand.inviteOnly) {
                // requireNotNull cannot fail here because validInput already rejected null. The
                // CharArray password is turned into a String for the request body.
                api.redeemLorg(LorgRedeemRequest(username, String(password), requireNotNull(inviteOrCode)))
            } else {
                api.registerHush(HushRegisterRequest(username, String(password), requireNotNull(inviteOrCode)))
            }
        } catch (e: HttpException) {
            return Result.failure(IllegalStateException(parseError(e.code()).message))
        } catch (e: Exception) {
            return Result.failure(IllegalStateException(RegisterError.Network.message))
        }

        return try {
            // A non-2xx response is mapped by status; for example, 409 gives "username taken".
            if (!response.isSuccessful) return Result.failure(
                IllegalStateException(parseError(response.code()).message)
            )

            // If a successful response has a null body, this throws and the catch below reports it
            // as Network.
            val body = response.body()!!
            // A failure to persist the userId throws, which the catch below reports as Network.
            saveSession(body.userId)
            Result.success(RegisterSuccess(userId = body.userId, tier = body.tier))
        } catch (e: HttpException) {
            Result.failure(IllegalStateException(parseError(e.code()).message))
        } catch (e: Exception) {
            Result.failure(IllegalStateException(RegisterError.Network.message))
        }
    }

    private fun validInput(username: String, password: CharArray, inviteOrCode: String?): Boolean {
        // Both this check and USERNAME_RE bound the length to 3..30 characters.
        if (username.length !in 3..30) return false
        if (!USERNAME_RE.matches(username)) return false
        // The size counts chars, so 12 is the minimum number of UTF-16 units.
        if (password.size < 12) return false  // 12-char min
        if (inviteOrCode.isNullOrBlank()) return false
        return true
    }

    /** The user id that the last successful register saved, or null when none is stored. */
    fun storedUserId(): String? = sessionPrefs().getString(KEY_USER_ID, null)

    private fun saveSession(userId: String) {
        val prefs = sessionPrefs()
        // apply writes in the background, so register may return success before the id reaches
        // disk.
        prefs.edit().putString(KEY_USER_ID, userId).apply()
    }

    /**
     * Both the file name and the key alias come from the brand, so each brand keeps a separate
     * session.
     */
    private fun sessionPrefs() = EncryptedSharedPreferences.create(
        context,
        SecurityKeys.prefNameSession(brand),
        buildMasterKey(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    /**
     * Requests a 256-bit AES key for GCM with no padding, under the brand's alias.
     */
    private fun buildMasterKey(): MasterKey =
        MasterKey.Builder(context, SecurityKeys.masterKeyAlias(brand))
            .setKeyGenParameterSpec(
                KeyGenParameterSpec.Builder(
                    SecurityKeys.masterKeyAlias(brand),
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build()
            )
            .build()

    /**
     * A 403 splits by brand: invite-only brands report a bad code, others a bad invite. Any
     * unlisted status, such as 404 or 500, becomes Network.
     */
    private fun parseError(code: Int): RegisterError = when (code) {
        403  -> if (brand.inviteOnly) RegisterError.CodeInvalid else RegisterError.InviteInvalid
        409  -> RegisterError.UsernameTaken
        502  -> RegisterError.Server
        else -> RegisterError.Network
    }

    companion object {
        /**
         * Allows only lowercase letters, digits and the characters . _ = -; for example, "Alice"
         * fails because of the capital A.
         */
        val USERNAME_RE = Regex("^[a-z0-9._=-]{3,30}$")
        private const val KEY_USER_ID = "mx_user_id"
    }
}
