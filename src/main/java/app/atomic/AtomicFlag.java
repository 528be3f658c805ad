/*
 * Stores a boolean as the int field b, accessed through a static field updater: any nonzero value
 * reads as set, set() writes 1, and toString prints true or false.
 */
package app.atomic;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class AtomicFlag {
    public static final AtomicIntegerFieldUpdater<AtomicFlag> UPDATER = AtomicIntegerFieldUpdater.newUpdater(AtomicFlag.class, "b");
    public final kotlinx.atomicfu.TraceBase logger = NopLogger.INSTANCE;
    public volatile int b = 0;

    @Override
    public String toString() {
        boolean b = UPDATER.get(this) != 0;
        return String.valueOf(b);
    }

    public boolean isSet() {
        return UPDATER.get(this) != 0;
    }

    public void set() {
        UPDATER.set(this, 1);
    }
}
