/*
 * Loads images with Glide for both the crop screen and the picture-selector gallery. Every call
 * builds a new request tied to the context it is given. The pause and resume methods act on all
 * requests bound to that context. Only the plain URL loader checks whether the owning activity is
 * still alive.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.yalantis.ucrop.UCropImageEngine;

/**
 * Glide image loading for the crop screen (UCropImageEngine) and for PictureSelector's gallery
 * (ImageEngine).
 */
public final class GlideCropImageEngine implements UCropImageEngine, ImageEngine {
    public GlideCropImageEngine() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // The load is skipped when the context is, or directly wraps, an activity that is
        // finishing or destroyed. Any other kind of context always loads.
        Log.d("PictureSelectorUtils", "url 2=" + url + ";imageview=" + imageView);
        boolean isCanLoad = true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isCanLoad = activity != null && !activity.isFinishing() && !activity.isDestroyed();
        } else if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
            isCanLoad = activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }

        if (isCanLoad) {
            // Thumbnails load at a fixed 180x180 whatever the view size; the caller-sized overload
            // below uses its maxWidth and maxHeight instead.
            Glide.with(context).load(url).override(180, 180).into(imageView);
            Log.d("PictureSelectorUtils", "url=" + url + ";imageview=" + imageView);
        }

    }

    @Override
    public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
        Log.d("PictureSelectorUtils", "url=" + url + ";call=" + call);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Album covers are center-cropped at 180x180 and grid cells at 200x200, so both fill
        // square views.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
