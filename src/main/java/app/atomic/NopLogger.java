/*
 * Shared no-op trace that the atomic holders compare against to skip building messages.
 */
package app.atomic;

public final class NopLogger extends kotlinx.atomicfu.TraceBase {
    public static final NopLogger INSTANCE = new NopLogger();
}
