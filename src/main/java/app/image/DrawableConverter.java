/*
 * Turns a Drawable into a Bitmap for a requested config and target size. toBitmap first tries to
 * return a BitmapDrawable's own bitmap when isSameConfig and canReuseBitmap both accept it.
 * Otherwise it draws the mutated drawable onto a new bitmap, scaled by Coil's size multiplier, and
 * restores the drawable's bounds afterwards.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import coil.decode.DecodeUtils;
import coil.size.Scale;
import coil.size.Size;
import kotlin.math.MathKt;
import sizing.TargetSizes;

public final class DrawableConverter {

    public static final DrawableConverter INSTANCE=new DrawableConverter();

    public
    Bitmap toBitmap(
            final Drawable drawable,
            final Bitmap.Config config,
            final Size size,
            final Scale scale,
            final boolean allowInexactSize) {

        if (drawable instanceof BitmapDrawable) {

            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            // On this path the drawable's own bitmap object is handed back; nothing is drawn or
            // allocated.
            if (isSameConfig(bitmap,config) && canReuseBitmap(allowInexactSize,bitmap,size,scale)) {
                return bitmap;
            }
        }

        final Drawable mutableDrawable = drawable.mutate();

        // Drawables without an intrinsic size are rendered at 512 px.
        final int intrinsicWidth=ImageUtils.widthOf(mutableDrawable);

        final int width=intrinsicWidth>0?intrinsicWidth:512;

        final int intrinsicHeight=ImageUtils.heightOf(mutableDrawable);

        final int height=intrinsicHeight>0?intrinsicHeight:512;

        final boolean unspecified=TargetSizes.isUndefined(size);

        final int scaleWidth=unspecified?width:ImageUtils.toPixels(size.getWidth(),scale);

        final int scaleHeight=unspecified?height:ImageUtils.toPixels(size.getHeight(),scale);

        // For a 512x512 drawable and a 256x256 FIT target, the multiplier is 0.5, which gives a
        // 256x256 bitmap. With an undefined size the target equals the drawable's own size, so the
        // multiplier is 1.
        final double scaleFactor=DecodeUtils.computeSizeMultiplier(width,height,scaleWidth,scaleHeight,scale);

        final int scaledWidth=MathKt.roundToInt(width*scaleFactor);

        final int scaledHeight=MathKt.roundToInt(height*scaleFactor);

        // normalize is applied here and in isSameConfig, so the reuse check and the new bitmap
        // agree on which config is meant.
        final Bitmap newBitmap=Bitmap.createBitmap(scaledWidth,scaledHeight,BitmapConfigs.normalize(config));

        // The current bounds are saved because setBounds below stretches the drawable over the
        // whole new canvas. Restoring them afterwards leaves the drawable positioned as the caller
        // had it.
        final Rect bounds=mutableDrawable.getBounds();

        final int left=bounds.left;

        final int top=bounds.top;

        final int right=bounds.right;

        final int bottom=bounds.bottom;

        mutableDrawable.setBounds(0,0,scaledWidth,scaledHeight);
        mutableDrawable.draw(new Canvas(newBitmap));
        mutableDrawable.setBounds(left,top,right,bottom);

        return newBitmap;
    }

    public
    boolean isSameConfig(final Bitmap bitmap,final Bitmap.Config config) {
        return bitmap.getConfig() == BitmapConfigs.normalize(config);
    }

    public
    boolean canReuseBitmap(
            final boolean allowInexactSize,
            final Bitmap bitmap,
            final Size size,
            final Scale scale) {

        // When inexact sizes are allowed, any bitmap with a matching config is reused, whatever
        // its dimensions.
        if (allowInexactSize) {
            return true;
        }

        final boolean unspecified=TargetSizes.isUndefined(size);

        final int scaleWidth=unspecified?bitmap.getWidth():ImageUtils.toPixels(size.getWidth(),scale);

        final int scaleHeight=unspecified?bitmap.getHeight():ImageUtils.toPixels(size.getHeight(),scale);

        final double actualScaleFactor=DecodeUtils.computeSizeMultiplier(bitmap.getWidth(),bitmap.getHeight(),scaleWidth,scaleHeight,scale);

        // Reuse happens only when no scaling is needed. For example, a 200x100 bitmap for a
        // 200x100 target gives exactly 1.0, while a 400x200 bitmap gives 0.5 and is redrawn.
        return actualScaleFactor == 1.0;
    }
}
