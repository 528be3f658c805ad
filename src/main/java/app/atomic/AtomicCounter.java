/*
 * Holds an int counter in the volatile field b and changes it atomically through one static field
 * updater shared by every instance. Increment and decrement return the new value and, only when
 * logger is not the shared no-op instance, append a trace line such as incAndGet():3; toString
 * reads the current value.
 */
package app.atomic;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class AtomicCounter {
   public static final AtomicIntegerFieldUpdater<AtomicCounter> UPDATER = AtomicIntegerFieldUpdater.newUpdater(AtomicCounter.class, "b");
   public final kotlinx.atomicfu.TraceBase logger = NopLogger.INSTANCE;
   public volatile int b = 0;

   public final int decrementAndGet() {
      int count = UPDATER.decrementAndGet(this);
      kotlinx.atomicfu.TraceBase logger = this.logger;
      if (logger != NopLogger.INSTANCE) {
         String msg = "decAndGet():" + count;
         logger.append(msg);
      }

      return count;
   }

   public final int incrementAndGet() {
      int count = UPDATER.incrementAndGet(this);
      kotlinx.atomicfu.TraceBase logger = this.logger;
      if (logger != NopLogger.INSTANCE) {
         String msg = "incAndGet():" + count;
         logger.append(msg);
      }

      return count;
   }

   @Override
   public String toString() {
      Object countObj = UPDATER.get(this);
      return String.valueOf(countObj);
   }
}
