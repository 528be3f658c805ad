/*
 * Holds a logger and a nullable type converter together as one value.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.util.JGOTypeConverter

public class BoxServices(
    val logger: AppLogger,
    val config: JGOTypeConverter?,
)
