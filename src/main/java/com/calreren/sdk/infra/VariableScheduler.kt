package com.calreren.sdk.infra

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.RawTimestamp

/**
 * "Now" for expressions and date values. It reads the currentTime environment variable, so an
 * attribute that asks for now is evaluated again when that variable ticks; without the variable
 * it reads the time source.
 */
class VariableScheduler(
    private val variableRepository: VariableRepository,
    private val timeSource: TimeSource,
) {
    fun now(context: ParserContext): RawTimestamp? =
        variableRepository.getVariable("currentTime")?.evaluate(context) as? RawTimestamp
            ?: timeSource.currentTime
}

fun createJobScheduler(
    variableRepository: VariableRepository,
    timeSource: TimeSource
): VariableScheduler =
    VariableScheduler(variableRepository, timeSource)
