package com.calreren.sdk.android

/**
 * The state of the SHA-1 based generator that gave the settings' legacy AES key
 * (JGOSharedPreferencesSettingsDatabase seeds it and draws from it itself). [seed] holds the
 * 16-word frame (words 0-15, expanded in place by [computeHash] up to word 79), the count of
 * bytes in the frame (word 81) and the SHA-1 chaining value (words 82-86); [copies] keeps a copy
 * of the chaining value (0-4), a second frame (5-20) and a saved frame (21-36).
 */
internal class Sha1Prng {
    /** 0 before any seed, 1 once seeded, 2 once output has been drawn. */
    var state = 0
    val seed = IntArray(87).also { initialHash.copyInto(it, 82) }
    val copies = IntArray(37)
    /** The seed bytes taken so far. */
    var seedLength = 0L
    /** Counts the output blocks, each hashed with it. */
    var counter = 0L
    val outputBytes = ByteArray(20)
    /** The next unused byte of [outputBytes]; 20 when none is left. */
    var outputIndex = 20

    companion object {
        /** SHA-1's initial chaining value. */
        private val initialHash = intArrayOf(0x67452301, 0xEFCDAB89.toInt(), 0x98BADCFE.toInt(), 0x10325476, 0xC3D2E1F0.toInt())

        // The counter's 8 bytes and the 0x80 end byte follow the e = 1..3 seed bytes already in a
        // frame's last word: that word takes the counter's top 4 - e bytes, the next its following
        // 4 bytes, the one after its last e bytes and the end byte.
        val masks = intArrayOf(-1, 0x00FFFFFF, 0x0000FFFF, 0x000000FF)
        val rightShifts1 = intArrayOf(0, 40, 48, 56)
        val rightShifts2 = intArrayOf(0, 8, 16, 24)
        val leftShifts = intArrayOf(0, 24, 16, 8)
        val endFlags = intArrayOf(0x80000000.toInt(), 0x00800000, 0x00008000, 0x00000080)

        /**
         * Hashes the frame in words 0-15 of [words] into the chaining value in words 82-86 (the
         * SHA-1 compression function); words 16-79 take the expanded message.
         */
        fun computeHash(words: IntArray) {
            for (t in 16 until 80) {
                words[t] = Integer.rotateLeft(words[t - 3] xor words[t - 8] xor words[t - 14] xor words[t - 16], 1)
            }
            var a = words[82]
            var b = words[83]
            var c = words[84]
            var d = words[85]
            var e = words[86]
            for (t in 0 until 80) {
                val f = when {
                    t < 20 -> ((b and c) or (b.inv() and d)) + 0x5A827999
                    t < 40 -> (b xor c xor d) + 0x6ED9EBA1
                    t < 60 -> ((b and c) or (b and d) or (c and d)) + 0x8F1BBCDC.toInt()
                    else -> (b xor c xor d) + 0xCA62C1D6.toInt()
                }
                val next = Integer.rotateLeft(a, 5) + f + e + words[t]
                e = d
                d = c
                c = Integer.rotateLeft(b, 30)
                b = a
                a = next
            }
            words[82] += a
            words[83] += b
            words[84] += c
            words[85] += d
            words[86] += e
        }
    }
}
