/*
 * Supplies the current time in milliseconds through a swappable function, which defaults to the
 * system clock.
 */
package app.image;

import kotlin.jvm.functions.Function0;

public final class Clock {

    public static final Clock INSTANCE;

    /**
     * Mutable and unsynchronized, and now() reads whatever function is stored here at the moment
     * of each call.
     */
    public static Function0<Long> clock;

    static {

        INSTANCE=new Clock();

        clock=CurrentTimeMillis.INSTANCE;
    }

    public final
    long now() {
        return clock.invoke().longValue();
    }
}
