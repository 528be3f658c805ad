/*
 * Maps logger error severities to case numbers, read by ordinal.
 */
package com.calreren.sdk.infra;

public abstract class LoggerSeveritySwitchMap {
    public static final int[] $SwitchMap$com$calreren$sdk$infra$JGOLogger$ReportedError$Severity;

    static {
        // CONTENT gets 1 and DEBUG gets 2; any other severity keeps 0, and a constant missing at
        // run time is skipped.
        int[] severityMap = new int[JGOLogger.ReportedError.Severity.values().length];
        try {
            severityMap[JGOLogger.ReportedError.Severity.CONTENT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            severityMap[JGOLogger.ReportedError.Severity.DEBUG.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$calreren$sdk$infra$JGOLogger$ReportedError$Severity = severityMap;
    }
}
