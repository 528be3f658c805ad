/*
 * Stores settings in SharedPreferences behind the SettingsDatabase interface, reading single typed
 * values and writing batches in one committed edit. String values under four sensitive keys are
 * kept encrypted through PreferenceCrypto, using a seed derived from the package name and a
 * 32-byte random salt stored under "crypto_salt". When no salt exists yet, the constructor creates
 * one. It then decrypts any sensitive values stored in an older hex-encoded AES form, whose key is
 * drawn from a SHA1-based PRNG seeded with the package name's MD5, and rewrites them in the salted
 * form. The salt is assigned before any method can run, so every read and write of a sensitive key
 * sees it.
 */
package com.calreren.sdk.android

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.calreren.sdk.persistent.SettingsDatabase
import com.calreren.sdk.persistent.SettingsValue
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

internal class JGOSharedPreferencesSettingsDatabase(
    private val context: Context,
    private val preferences: SharedPreferences
) : SettingsDatabase {
    /**
     * 32 random bytes, persisted as Base64 without line wraps, and handed to PreferenceCrypto for
     * every sensitive string read or written after construction.
     */
    private val salt: ByteArray

    init {
        // without a stored salt, create one and re-encrypt values stored with the legacy key
        var saltBytes = preferences.getString("crypto_salt", null)?.let { Base64.decode(it, Base64.NO_WRAP) }
        if (saltBytes == null) {
            val prngBytes = ByteArray(32)
            SecureRandom().nextBytes(prngBytes)
            saltBytes = prngBytes
            // The salt is committed before the migration below, so any later construction finds it
            // and skips the whole block.
            preferences.edit().putString("crypto_salt", Base64.encodeToString(prngBytes, Base64.NO_WRAP)).commit()

            // the legacy seed is the hex MD5 of the package name
            val packageName = context.packageName
            val digest = try {
                MessageDigest.getInstance("MD5")
            } catch (cause: NoSuchAlgorithmException) {
                // Rethrown unchecked so the constructor signature stays free of checked
                // exceptions.
                throw RuntimeException(cause)
            }
            digest.update(packageName.toByteArray())
            val hexString = StringBuilder()
            for (byte in digest.digest()) {
                // Masking with 0xff keeps negative bytes from sign-extending, so byte -1 prints as
                // "ff". The 16 digest bytes give a 32-character seed string.
                hexString.append(String.format(Locale.US, "%02x", byte.toInt() and 0xff))
            }
            val legacySeed = hexString.toString()

            val entries = mutableMapOf<String, SettingsValue>()

            // re-encrypt preferences that could contain sensitive data
            val sensitiveKeys = listOf(
                "preview_apikey",
                "preview_consoleKey",
                "name",
                "session_key"
            )

            // Lives outside the per-key loop and is reset to 0 after each key. The fill block
            // below reads it as the start offset only when the seed position is not word-aligned.
            var byteIndex = 0
            sensitiveKeys.forEach { key ->
                preferences.getString(key, null)?.let { encoded ->
                    val passwordBytes = legacySeed.toByteArray()

                    // seed a SHA1 based PRNG with the legacy seed
                    val prng = Sha1Prng()
                    // State 2 means output has already been drawn, so the saved hash words are
                    // restored before more seed is mixed in. State 1 marks the generator as
                    // seeded, and the draw below requires it.
                    if (prng.state == 2) {
                        System.arraycopy(prng.copies, 0, prng.seed, 82, 5)
                    }
                    prng.state = 1
                    if (passwordBytes.isNotEmpty()) {
                        val words = prng.seed
                        val lastByte = passwordBytes.size - 1
                        // seed[0..15] hold the current 64-byte block as big-endian words, seed[81]
                        // holds the byte count modulo 64, and seed[82..86] hold the running hash.
                        val seedPosition = words[81]
                        var wordIndex = seedPosition shr 2
                        var byteInWord = seedPosition and 3
                        // Advances the byte count modulo 64. Example: from 0 with 32 seed bytes,
                        // seed[81] becomes 32.
                        words[81] = (seedPosition + lastByte + 1) and 0x3f
                        run fill@{
                            if (byteInWord != 0) {
                                while (byteIndex <= lastByte && byteInWord < 4) {
                                    // Fills the rest of a partly used word from its high end.
                                    // Example: with byteInWord 1, the next byte is shifted left by
                                    // 16.
                                    words[wordIndex] = ((passwordBytes[byteIndex].toInt() and 0xff) shl ((3 - byteInWord) shl 3)) or
                                        words[wordIndex]
                                    byteInWord++
                                    byteIndex++
                                }
                                if (byteInWord == 4) {
                                    wordIndex++
                                    if (wordIndex == 16) {
                                        // A full 16-word block has been filled, so it is
                                        // compressed into the hash and filling restarts at word 0.
                                        Sha1Prng.computeHash(words)
                                        wordIndex = 0
                                    }
                                }
                                if (byteIndex > lastByte) {
                                    return@fill
                                }
                            } else {
                                byteIndex = 0
                            }
                            // Number of whole 4-byte groups left. A 32-byte seed starting on a
                            // word boundary gives 8 words and leaves no tail.
                            val fullWords = (lastByte - byteIndex + 1) shr 2
                            for (n in 0 until fullWords) {
                                words[wordIndex] = ((passwordBytes[byteIndex].toInt() and 0xff) shl 24) or
                                    ((passwordBytes[byteIndex + 1].toInt() and 0xff) shl 16) or
                                    ((passwordBytes[byteIndex + 2].toInt() and 0xff) shl 8) or
                                    (passwordBytes[byteIndex + 3].toInt() and 0xff)
                                byteIndex += 4
                                wordIndex++
                                if (wordIndex >= 16) {
                                    Sha1Prng.computeHash(words)
                                    wordIndex = 0
                                }
                            }
                            // Packs a tail of 1 to 3 bytes into the high end of one word. With 3
                            // bytes, the index is advanced by 2 so the third byte lands at shift
                            // 8.
                            val remaining = lastByte - byteIndex + 1
                            if (remaining != 0) {
                                var word = (passwordBytes[byteIndex].toInt() and 0xff) shl 24
                                if (remaining != 1) {
                                    word = word or ((passwordBytes[byteIndex + 1].toInt() and 0xff) shl 16)
                                    if (remaining != 2) {
                                        byteIndex += 2
                                        word = word or ((passwordBytes[byteIndex].toInt() and 0xff) shl 8)
                                    }
                                }
                                words[wordIndex] = word
                            }
                        }
                        // Total seed bytes mixed in, used for the bit length when output is first
                        // drawn.
                        prng.seedLength += passwordBytes.size.toLong()
                    }

                    // draw the 16 byte legacy AES key from the PRNG
                    val legacyKey = ByteArray(16)
                    synchronized(prng) {
                        // The word after the buffered seed bytes, where the counter is spliced in.
                        // With 32 buffered bytes this is (32 + 7) >> 2 = 9.
                        val hashWord = if (prng.seed[81] == 0) 0 else (prng.seed[81] + 7) shr 2
                        val state = prng.state
                        if (state == 0) {
                            throw IllegalStateException("No seed supplied!")
                        }
                        if (state == 1) {
                            // Saves the seed hash so that a later reseed can restore it, then
                            // clears the unused words above the counter slot.
                            System.arraycopy(prng.seed, 82, prng.copies, 0, 5)
                            for (n in hashWord + 3 until 18) {
                                prng.seed[n] = 0
                            }
                            // Message length in bits, counting the 8-byte counter. A 32-byte seed
                            // gives 256 + 64 = 320.
                            val bits = (prng.seedLength shl 3) + 64L
                            // If fewer than 48 bytes are buffered, the length fits into words 14
                            // and 15 of this block. Otherwise it goes into a second block kept in
                            // copies[5..20], which is hashed at the step for more than 48 bytes
                            // below.
                            if (prng.seed[81] < 48) {
                                prng.seed[14] = (bits ushr 32).toInt()
                                prng.seed[15] = bits.toInt()
                            } else {
                                prng.copies[19] = (bits ushr 32).toInt()
                                prng.copies[20] = bits.toInt()
                            }
                            // An index of 20 marks the 20-byte output buffer as empty, so the
                            // first draw always computes a fresh block.
                            prng.outputIndex = 20
                        }
                        prng.state = 2
                        val outputIndex = prng.outputIndex
                        var count = 20 - outputIndex
                        // Leftover bytes from an earlier block are used first. A fresh generator
                        // has none, so count is 0 here.
                        if (count >= 16) {
                            count = 16
                        }
                        var filled: Int
                        if (count > 0) {
                            System.arraycopy(prng.outputBytes, outputIndex, legacyKey, 0, count)
                            prng.outputIndex += count
                            filled = count
                        } else {
                            filled = 0
                        }
                        if (filled < 16) {
                            // Number of seed bytes in the partly filled last word. It selects
                            // which shift and mask entries splice the 64-bit counter in after
                            // them.
                            val extraBytes = prng.seed[81] and 3
                            do {
                                if (extraBytes == 0) {
                                    val counter = prng.counter
                                    prng.seed[hashWord] = (counter ushr 32).toInt()
                                    prng.seed[hashWord + 1] = counter.toInt()
                                    prng.seed[hashWord + 2] = Sha1Prng.endFlags[0]
                                } else {
                                    val current = prng.seed[hashWord]
                                    val counter = prng.counter
                                    val shifted = counter ushr Sha1Prng.rightShifts1[extraBytes]
                                    prng.seed[hashWord] = current or (Sha1Prng.masks[extraBytes].toLong() and shifted).toInt()
                                    prng.seed[hashWord + 1] = (counter ushr Sha1Prng.rightShifts2[extraBytes]).toInt()
                                    prng.seed[hashWord + 2] =
                                        ((counter shl Sha1Prng.leftShifts[extraBytes]) or Sha1Prng.endFlags[extraBytes].toLong()).toInt()
                                }
                                // The padded message spills past one block, so words 16 and 17
                                // move into the second block. That block is hashed after the
                                // first, and the first block's words are saved in copies[21..36]
                                // and put back afterwards.
                                if (prng.seed[81] > 48) {
                                    prng.copies[5] = prng.seed[16]
                                    prng.copies[6] = prng.seed[17]
                                }
                                Sha1Prng.computeHash(prng.seed)
                                if (prng.seed[81] > 48) {
                                    System.arraycopy(prng.seed, 0, prng.copies, 21, 16)
                                    System.arraycopy(prng.copies, 5, prng.seed, 0, 16)
                                    Sha1Prng.computeHash(prng.seed)
                                    System.arraycopy(prng.copies, 21, prng.seed, 0, 16)
                                }
                                // Incrementing the counter makes each further 20-byte output block
                                // differ.
                                prng.counter += 1L
                                var outIndex = 0
                                // Serializes the five hash words big-endian into the 20-byte
                                // output buffer.
                                for (n in 0 until 5) {
                                    val word = prng.seed[n + 82]
                                    val output = prng.outputBytes
                                    output[outIndex] = (word ushr 24).toByte()
                                    output[outIndex + 1] = (word ushr 16).toByte()
                                    output[outIndex + 2] = (word ushr 8).toByte()
                                    output[outIndex + 3] = word.toByte()
                                    outIndex += 4
                                }
                                prng.outputIndex = 0
                                // A 16-byte key needs only one 20-byte block. The other 4 bytes
                                // remain unused, since each key gets a fresh generator.
                                var toCopy = 16 - filled
                                if (20 < toCopy) {
                                    toCopy = 20
                                }
                                if (toCopy > 0) {
                                    System.arraycopy(prng.outputBytes, 0, legacyKey, filled, toCopy)
                                    filled += toCopy
                                    prng.outputIndex += toCopy
                                }
                            } while (filled < 16)
                        }
                    }

                    // decrypt the hex encoded legacy value
                    val keySpec = SecretKeySpec(legacyKey, "AES")
                    // Any failure yields "". encryptValue turns that into null, and the commit below
                    // then removes the key.
                    val value = try {
                        // Hex-decodes two characters per byte, so "0aff" becomes {0x0a, 0xff}. An
                        // odd trailing character is dropped. A non-hex pair throws and lands in
                        // the catch below.
                        val size = encoded.length / 2
                        val encryptedBytes = ByteArray(size)
                        for (n in 0 until size) {
                            encryptedBytes[n] = Integer.valueOf(encoded.substring(n * 2, n * 2 + 2), 16).toByte()
                        }
                        // Plain "AES" uses the provider's default mode and padding, and it must
                        // match the one the stored values were written with.
                        val cipher = Cipher.getInstance("AES")
                        cipher.init(Cipher.DECRYPT_MODE, keySpec)
                        String(cipher.doFinal(encryptedBytes), Charsets.UTF_8)
                    } catch (cause: Exception) {
                        // ignore errors
                        ""
                    }
                    // The new salt is passed explicitly because the salt field is not assigned
                    // until the end of init.
                    entries[key] = SettingsValue.StringValue(encryptValue(prngBytes, value))
                }
                byteIndex = 0
            }
            // Every entry was built as a StringValue, so the cast holds. All migrated keys are
            // written in a single synchronous commit.
            preferences.edit().apply { entries.forEach { (key, value) -> putString(key, (value as SettingsValue.StringValue).value) } }.commit()
        }
        this.salt = saltBytes
    }

    /**
     * Each typed getter returns null when the key is absent or holds another type. The default
     * passed to readPreference is never returned, because presence is checked first.
     */
    override fun getBoolean(key: String): Boolean? {
        return readPreference(SharedPreferences::getBoolean, key, false)
    }

    override fun getLong(key: String): Long? {
        return readPreference(SharedPreferences::getLong, key, 0L)
    }

    override fun getInt(key: String): Int? {
        return readPreference(SharedPreferences::getInt, key, 0)
    }

    override fun getFloat(key: String): Float? {
        return readPreference(SharedPreferences::getFloat, key, Float.NaN)
    }

    /**
     * Non-sensitive keys come back as stored. For sensitive keys, a blank stored value reads as
     * null, and a failed decryption reads as "".
     */
    override fun getString(key: String): String? {
        return readPreference(SharedPreferences::getString, key, null)?.let { encrypted ->
            if (sensitiveKeys.contains(key).not()) return@let encrypted

            if (encrypted.isBlank()) {
                return@let null
            }

            val packageName = context.packageName
            // A new seed is derived from the package name on every call, and the stored salt is
            // combined with it inside PreferenceCrypto.
            val prng = PreferenceCrypto.deriveSeed(packageName)
            return@let try {
                PreferenceCrypto.decrypt(
                    prng,
                    salt,
                    encrypted
                )
            } catch (cause: Exception) {
                // ignore errors
                ""
            }
        }
    }

    /**
     * commit is synchronous, so the writes are on disk when this returns. Its boolean result is
     * not checked.
     */
    @SuppressLint("ApplySharedPref")
    override fun writeEntries(entries: Map<String, SettingsValue>) {
        val editor = preferences.edit()
        // A value whose payload is null removes its key. A sensitive string that is empty also
        // ends up removed, because encryptValue returns null for it and putString with null is
        // treated as a removal.
        entries.forEach { (key, value) ->
            when (value) {
                is SettingsValue.BooleanValue -> {
                    val v = value.value
                    if (v == null) editor.remove(key) else editor.putBoolean(key, v)
                }
                is SettingsValue.FloatValue -> {
                    val v = value.value
                    if (v == null) editor.remove(key) else editor.putFloat(key, v)
                }
                is SettingsValue.IntValue -> {
                    val v = value.value
                    if (v == null) editor.remove(key) else editor.putInt(key, v)
                }
                is SettingsValue.LongValue -> {
                    val v = value.value
                    if (v == null) editor.remove(key) else editor.putLong(key, v)
                }
                is SettingsValue.StringValue -> {
                    val v = value.value
                    if (v == null) {
                        editor.remove(key)
                    } else {
                        val finalValue = if (sensitiveKeys.contains(key)) {
                            encryptValue(salt, v)
                        } else v
                        editor.putString(key, finalValue)
                    }
                }
            }
        }
        editor.commit()
    }

    /**
     * Returns null for a null or empty value. Otherwise it encrypts with a freshly derived seed
     * and the given salt, and returns "" if encryption throws.
     */
    private fun encryptValue(salt: ByteArray, value: String?): String? {
        if (value.isNullOrEmpty()) return null

        val packageName = context.packageName
        val prng = PreferenceCrypto.deriveSeed(packageName)
        return try {
            PreferenceCrypto.encrypt(
                prng,
                salt,
                value
            )
        } catch (cause: Exception) {
            // ignore errors
            ""
        }
    }

    /**
     * The reader is a SharedPreferences getter reference. A ClassCastException, raised when the
     * key holds a different type, is turned into null.
     */
    private fun <T> readPreference(
        reader: SharedPreferences.(String, T) -> T,
        key: String,
        default: T
    ): T? {
        if (preferences.contains(key).not()) return null
        return try {
            reader.invoke(preferences, key, default)
        } catch (cause: ClassCastException) {
            null
        }
    }

    companion object {
        /**
         * Decides which keys are encrypted on read and write. The migration in init uses its own
         * local list with the same four names, so a key added only here is not migrated from the
         * old format.
         */
        val sensitiveKeys: Set<String> = setOf(
            "preview_apikey",
            "preview_consoleKey",
            "name",
            "session_key"
        )
    }
}
