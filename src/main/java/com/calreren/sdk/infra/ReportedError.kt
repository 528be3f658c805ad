/*
 * Lets code name JGOLogger.ReportedError without its outer class.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.infra.JGOLogger.ReportedError.Severity

typealias ReportedError = JGOLogger.ReportedError
