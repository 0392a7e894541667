/*
 * Holds immutable per-request decode settings: whether the memory, disk and network sources may be
 * used, a sample size and an EXIF orientation policy. The masked constructor fills in defaults for
 * selected arguments and then delegates to the plain one, which only assigns the fields.
 */
package app.image;

import coil.decode.ExifOrientationPolicy;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DecodeOptions {

    public final boolean memoryEnabled;
    public final ExifOrientationPolicy precision;
    /**
     * No range is checked here, so any int is stored as given. The masked constructor's default
     * for it is 4.
     */
    public final int inSampleSize;
    public final boolean diskEnabled;
    public final boolean networkEnabled;

    public DecodeOptions(
            final boolean memoryEnabled,
            final boolean diskEnabled,
            final boolean networkEnabled,
            final int inSampleSize,
            final ExifOrientationPolicy precision) {

        this.memoryEnabled=memoryEnabled;
        this.diskEnabled=diskEnabled;
        this.networkEnabled=networkEnabled;
        this.inSampleSize=inSampleSize;
        this.precision=precision;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public DecodeOptions(
            final boolean memoryEnabled,
            final boolean diskEnabled,
            final boolean networkEnabled,
            final int inSampleSize,
            final ExifOrientationPolicy precision,
            final int mask,
            final DefaultConstructorMarker marker) {

        // For example, mask 0x18 keeps the three boolean arguments but replaces inSampleSize with
        // 4 and the policy with RESPECT_PERFORMANCE. Mask 0 uses every argument as given, and mask
        // 0x1F yields true, true, true, 4, RESPECT_PERFORMANCE whatever was passed.
        this((mask & 1) != 0 ? true : memoryEnabled,
             (mask & 2) != 0 ? true : diskEnabled,
             (mask & 4) != 0 ? true : networkEnabled,
             (mask & 8) != 0 ? 4 : inSampleSize,
             (mask & 0x10) != 0 ? ExifOrientationPolicy.RESPECT_PERFORMANCE : precision);
    }

    public final
    boolean isMemoryEnabled() {
        return memoryEnabled;
    }

    public final
    ExifOrientationPolicy getPrecision() {
        return precision;
    }

    public final
    int getInSampleSize() {
        return inSampleSize;
    }

    public final
    boolean isDiskEnabled() {
        return diskEnabled;
    }

    public final
    boolean isNetworkEnabled() {
        return networkEnabled;
    }
}
