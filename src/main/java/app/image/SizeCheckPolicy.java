package app.image;

import coil.size.Dimension;
import coil.size.Size;
import coil.util.Logger;

public final class SizeCheckPolicy implements ImagePolicy {

    public static final
    Companion Companion=new Companion();

    // True only when both dimensions are fixed pixel values above 100, or not fixed at all.
    @Override
    public
    boolean isLargeImage(final Size size) {

        final Dimension width=size.getWidth();

        // A dimension that is not in pixels counts as unbounded, so it passes the > 100 test.
        int x=Integer.MAX_VALUE;

        if (width instanceof Dimension.Pixels) {

            x=((Dimension.Pixels)width).px;
        }

        // Exactly 100 is not large. Height is read only when width passes.
        if (x > 100) {

            final Dimension height=size.getHeight();

            int y=Integer.MAX_VALUE;

            if (height instanceof Dimension.Pixels) {

                y=((Dimension.Pixels)height).px;
            }

            return y > 100;
        }

        return false;
    }

    /**
     * The logger is not stored.
     */
    public SizeCheckPolicy(final Logger logger) {
    }

    @Override
    public
    boolean isFallbackAllowed() {
        // Always asks the shared defaults, passing null.
        return PolicyDefaults.INSTANCE.allowsFallback(null);
    }

    public static final
    class Companion {
    }
}
