package app.atomic;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class AtomicCounter {
   public static final AtomicIntegerFieldUpdater<AtomicCounter> UPDATER = AtomicIntegerFieldUpdater.newUpdater(AtomicCounter.class, "b");
   public final org.slf4j.helpers.c_2 logger = NopLogger.INSTANCE;
   public volatile int b = 0;

   public final int decrementAndGet() {
      int count = UPDATER.decrementAndGet(this);
      org.slf4j.helpers.c_2 logger = this.logger;
      // Messages are built only when logger is not the shared NopLogger. By default no string is
      // created.
      if (logger != NopLogger.INSTANCE) {
         // Logs the value this call produced, not a fresh read.
         String msg = "decAndGet():" + count;
         org.slf4j.helpers.c_2.e(msg);
      }

      return count;
   }

   public final int incrementAndGet() {
      int count = UPDATER.incrementAndGet(this);
      org.slf4j.helpers.c_2 logger = this.logger;
      if (logger != NopLogger.INSTANCE) {
         String msg = "incAndGet():" + count;
         org.slf4j.helpers.c_2.e(msg);
      }

      return count;
   }

   @Override
   public String toString() {
      Object countObj = UPDATER.get(this);
      return String.valueOf(countObj);
   }
}
