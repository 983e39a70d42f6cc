// Stand-in for the uCrop fork's crop screen com.yalantis.ucrop.UCropActivity (PictureSelector's
// uCrop, not served by any registry). It decodes the input image (turned upright by its EXIF
// orientation), cuts the largest centred area of the asked aspect ratio, writes it as PNG or JPEG
// (by the output name) and finishes with RESULT_OK and the output in the result intent (the app
// crops one image at a time). A failure finishes with UCrop.RESULT_ERROR and the exception.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class UCropActivity extends Activity {

    // Larger images are decoded subsampled, to keep the bitmap within memory.
    private static final int MAX_SIDE = 2048;

    /**
     * The work runs inside onCreate and the activity finishes before any screen is shown. uCrop's
     * crop screen instead shows the image for the user to move, zoom and rotate, and crops only
     * when the user confirms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        Intent result = new Intent();
        try {
            int[] crop = crop((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI), output, ratioX, ratioY);
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, crop[0])
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, crop[1])
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, crop[2])
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, crop[3])
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) crop[2] / crop[3]);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, result.putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /** Crops input into output; returns {offsetX, offsetY, width, height} of the cut area. */
    private int[] crop(Uri input, Uri output, float ratioX, float ratioY) throws IOException {
        ContentResolver resolver = getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(input)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(input)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + input);
        }
        Matrix matrix = new Matrix();
        try (InputStream in = resolver.openInputStream(input)) {
            matrix.postRotate(new ExifInterface(in).getRotationDegrees());
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.round(height * ratioX / ratioY);
            } else {
                height = Math.round(width * ratioY / ratioX);
            }
        }
        int x = (bitmap.getWidth() - width) / 2;
        int y = (bitmap.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
        String name = output.getPath() == null ? "" : output.getPath().toLowerCase(Locale.ROOT);
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : resolver.openOutputStream(output)) {
            // Quality stays at 90 and the format follows the output name, whatever the intent asks
            // for, whereas uCrop's crop screen takes compression format and quality from the
            // options in its intent.
            cropped.compress(format, 90, out);
        }
        return new int[]{x, y, width, height};
    }
}
