/*
 * Glide calls transform with the decoded bitmap. Its pixels are copied into one int array, blurred
 * in place row by row and then column by column through blurLine, and written into a bitmap of the
 * same size taken from the pool. equals, hashCode and the disk cache key all depend only on
 * radius, so Glide treats two instances with the same radius as one transform.
 */
package app.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image: a box blur of the given radius (in pixels of the
 * decoded image), run once across the rows and once down the columns.
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * Part of both hashCode and the disk cache key; changing it means earlier cached results no
     * longer match.
     */
    private static final String ID = "app.transform.BlurTransformation";
    private final int radius;

    /**
     * context is neither kept nor used.
     */
    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * outWidth and outHeight are not used: the result always has the source bitmap's size.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        // Sized for the longer side, so the same buffer serves both the rows and the columns.
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            // Row y starts at y * width with its pixels 1 apart; the column pass below starts at x
            // and steps by width.
            blurLine(pixels, y * width, 1, width, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, line);
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Replaces each of the count pixels from start (step apart) by the mean of the pixels within
     * radius of it; the window is clipped at both ends.
     */
    private void blurLine(int[] pixels, int start, int step, int count, int[] line) {
        // Clips the radius to the line length so the preload loop stays inside line; e.g. count 3
        // with radius 5 gives r = 2. A radius of 0 leaves each pixel unchanged.
        int r = Math.min(radius, count - 1);
        for (int i = 0; i < count; i++) {
            // The line is copied first because pixels is overwritten in place while the window
            // still needs the old values.
            line[i] = pixels[start + i * step];
        }
        long a = 0, red = 0, green = 0, blue = 0;
        int n = 0;
        for (int i = 0; i <= r; i++) {
            int c = line[i];
            a += c >>> 24;
            red += (c >> 16) & 0xff;
            green += (c >> 8) & 0xff;
            blue += c & 0xff;
            n++;
        }
        for (int i = 0; i < count; i++) {
            // Each mean is at most 255, so the shifted channels never overlap. Trace for one
            // channel with r = 1 over 10, 20, 30, 40, 50: the first window holds 10 + 20 over n =
            // 2, giving 15, and the whole line becomes 15, 20, 30, 40, 45.
            pixels[start + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (green / n) << 8 | (int) (blue / n);
            // Slides the window from [i-r, i+r] to [i+1-r, i+1+r]: it drops the pixel at i - r,
            // then adds the one at i + r + 1, each only if it lies inside the line.
            int out = i - r;
            if (out >= 0) {
                int c = line[out];
                a -= c >>> 24;
                red -= (c >> 16) & 0xff;
                green -= (c >> 8) & 0xff;
                blue -= c & 0xff;
                n--;
            }
            int in = i + r + 1;
            if (in < count) {
                int c = line[in];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
                n++;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
