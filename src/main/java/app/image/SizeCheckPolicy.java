package app.image;

import kotlin.jvm.internal.DefaultConstructorMarker;
import sizing.SizeDimension;
import sizing.TargetSize;

public final class SizeCheckPolicy implements ImagePolicy {

    public static final
    Companion Companion=new Companion(null);

    // True only when both dimensions are fixed pixel values above 100, or not fixed at all.
    @Override
    public
    boolean isLargeImage(final TargetSize size) {

        final SizeDimension width=size.getWidth();

        // A dimension that is not Fixed counts as unbounded, so it passes the > 100 test.
        int x=Integer.MAX_VALUE;

        if (width instanceof SizeDimension.Fixed) {

            final SizeDimension.Fixed pixels=(SizeDimension.Fixed)width;

            x=pixels.value;
        }

        // Exactly 100 is not large. Height is read only when width passes.
        if (x > 100) {

            final SizeDimension height=size.getHeight();

            int y=Integer.MAX_VALUE;

            if (height instanceof SizeDimension.Fixed) {

                final SizeDimension.Fixed pixels=(SizeDimension.Fixed)height;

                y=pixels.value;
            }

            return y > 100;
        }

        return false;
    }

    /**
     * The logger is not stored.
     */
    public SizeCheckPolicy(final ImageLogger logger) {
    }

    @Override
    public
    boolean isFallbackAllowed() {
        // Always asks the shared defaults, passing null.
        return PolicyDefaults.INSTANCE.allowsFallback(null);
    }

    public static final
    class Companion {
        public Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
