/*
 * Wraps System.currentTimeMillis as a no-argument function object, so it can be stored where a
 * Function0 is expected, as Clock does by default.
 */
package app.image;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeMillis extends FunctionReferenceImpl implements Function0 {

    public static final CurrentTimeMillis INSTANCE;

    public CurrentTimeMillis() {
        // Records a zero-argument reference to System.currentTimeMillis returning long.
        super(0,System.class,"currentTimeMillis","currentTimeMillis()J",0);
    }

    @Override
    public final
    Long invoke() {
        return System.currentTimeMillis();
    }

    static {
        INSTANCE=new CurrentTimeMillis();
    }
}
