package app.atomic;

/**
 * Shared sentinel that the atomic classes compare against by identity to skip logging.
 */
public final class NopLogger extends org.slf4j.helpers.c_2 {
    public static final NopLogger INSTANCE = new NopLogger();
}
