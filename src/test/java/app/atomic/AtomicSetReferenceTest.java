/*
 * Checks that the set reference swaps only when it is handed the very instance it holds, and that
 * the counter counts up and down.
 */
package app.atomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.EmptySet;
import org.junit.Test;

public class AtomicSetReferenceTest {
    @Test public void compareAndSetSwapsOnlyTheSameInstance() {
        AtomicSetReference ref = new AtomicSetReference(EmptySet.INSTANCE);
        LinkedHashSet<String> first = new LinkedHashSet<>(List.of("a"));
        assertTrue(ref.compareAndSet(EmptySet.INSTANCE, first));
        // An equal set that is a different instance does not match, so the reference keeps the
        // first set, as its toString shows.
        assertFalse(ref.compareAndSet(new LinkedHashSet<>(List.of("a")), new LinkedHashSet<>(List.of("b"))));
        assertEquals("[a]", ref.toString());
        AtomicCounter counter = new AtomicCounter();
        counter.incrementAndGet();
        counter.incrementAndGet();
        // Two increments reach 2, and the decrement returns the new value, 1.
        assertEquals(1, counter.decrementAndGet());
    }
}
