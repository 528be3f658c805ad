/*
 * Holds a reference, starting as an empty set, in the volatile field b and replaces it with a
 * LinkedHashSet only through a compare-and-set that reports success; toString prints the current
 * value.
 */
package app.atomic;

import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.collections.EmptySet;

public final class AtomicSetReference {
    public static final AtomicReferenceFieldUpdater<AtomicSetReference, Object> UPDATER = AtomicReferenceFieldUpdater.newUpdater(AtomicSetReference.class, Object.class, "b");
    public final kotlinx.atomicfu.TraceBase logger = NopLogger.INSTANCE;
    public volatile Object b;

    public AtomicSetReference(EmptySet value) {
        this.b = value;
    }

    public final boolean compareAndSet(Object expectedValue, LinkedHashSet newValue) {
        // retry while the value still matches the expected one
        while (!UPDATER.compareAndSet(this, expectedValue, newValue)) {
            Object current = UPDATER.get(this);
            // Identity check, like the updater's own: once another thread has installed a
            // different object the swap fails at once, and the trace line below is written only
            // after a successful swap.
            if (current != expectedValue) {
                return false;
            }
        }

        kotlinx.atomicfu.TraceBase logger = this.logger;
        if (logger != NopLogger.INSTANCE) {
            String msg = "CAS(" + expectedValue + ", " + newValue + ")";
            logger.append(msg);
        }

        return true;
    }

    @Override
    public String toString() {
        Object value = UPDATER.get(this);
        return String.valueOf(value);
    }
}
