package apps;

import java.util.function.BooleanSupplier;

/** Waits for what another thread of the runtime does. */
public final class Await {
    private Await() {
    }

    /** Polls until done holds, for at most the given seconds. */
    public static boolean until(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        boolean met;
        while (!(met = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return met;
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        if (!until(done, 10)) {
            throw new AssertionError("timed out");
        }
    }
}
