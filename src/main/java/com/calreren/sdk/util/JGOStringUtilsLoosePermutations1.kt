package com.calreren.sdk.util

import kotlin.math.min
import kotlin.math.pow
import kotlin.sequences.SequenceScope

/**
 * Yields every mix of keeping or replacing each loose character, starting with the unchanged text
 * (mask 0).
 */
internal suspend fun SequenceScope<String>.loosePermutations(text: String) {
    // positions of every character in the text that has a loose replacement
    val positions = LinkedHashSet<Int>()
    for (char in LooseCharacters.replacements.keys) {
        var index = 0
        while (index < text.length) {
            index = text.indexOf(char, index)
            if (index < 0) break
            // Insertion order fixes which mask bit controls which position.
            positions.add(index)
            index++
        }
    }

    // each bit of the mask selects whether the position at that index is replaced
    val count = 2.0.pow(min(positions.size, 64)).toLong()
    for (mask in 0L until count) {
        var result = text
        positions.forEachIndexed { bit, position ->
            if ((mask and (1L shl bit)) != 0L) {
                result = result.substring(0, position) +
                        LooseCharacters.replacements[result[position]] +
                        result.substring(position + 1)
            }
        }
        yield(result)
    }
}
