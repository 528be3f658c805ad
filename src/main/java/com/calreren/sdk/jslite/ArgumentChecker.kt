package com.calreren.sdk.jslite

/**
 * Checks the amount of arguments provided in a function call.
 */
object ArgumentChecker {
    /**
     * Require at least [count] arguments to the function call.
     */
    fun checkArgumentCount(count: Int, args: List<Any?>) {
        // More than count is allowed. For count 1 and no arguments: "Expected 1 argument, but got
        // 0".
        require(args.size >= count) { "Expected $count argument${if (count == 1) "" else "s"}, but got ${args.size}" }
    }
}
