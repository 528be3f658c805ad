package com.calreren.sdk.android

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * The encryption of the sensitive settings (JGOSharedPreferencesSettingsDatabase): AES-GCM under a
 * 256-bit key derived (PBKDF2 with HMAC-SHA1, which every Android version has) from the app's seed
 * and the salt stored with the settings; a value is stored as the Base64 of the IV and the
 * ciphertext.
 */
internal object PreferenceCrypto {
    private const val ITERATIONS = 10_000
    private const val IV_SIZE = 12
    private val keys = ConcurrentHashMap<String, SecretKeySpec>()

    /** The app's seed: the hex MD5 of its package name, as for the legacy key. */
    fun deriveSeed(packageName: String): String =
        MessageDigest.getInstance("MD5").digest(packageName.toByteArray())
            .joinToString("") { String.format(Locale.US, "%02x", it.toInt() and 0xff) }

    fun encrypt(seed: String, salt: ByteArray, value: String): String {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(seed, salt), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** Fails when [encrypted] was not written by [encrypt] with this seed and salt. */
    fun decrypt(seed: String, salt: ByteArray, encrypted: String): String {
        val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(seed, salt), GCMParameterSpec(128, bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }

    private fun key(seed: String, salt: ByteArray): SecretKeySpec =
        keys.getOrPut(seed + ":" + Base64.encodeToString(salt, Base64.NO_WRAP)) {
            val spec = PBEKeySpec(seed.toCharArray(), salt, ITERATIONS, 256)
            SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded, "AES")
        }
}
