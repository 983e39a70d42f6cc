/*
 * Provides a shared Glide helper. It supplies the app's photo directory and loads two kinds of
 * image: a blurred image with a placeholder, and the bundled doctor avatar cropped to a circle.
 */
package app.util4;

import android.content.Context;
import android.widget.ImageView;

import app.transform.BlurTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.yikejia.inquiry.R;

import java.io.File;

import org.litepal.LitePalApplication;

public final class PictureHelper {
    public volatile static PictureHelper instance;

    /**
     * Double-checked locking with the volatile field creates the instance once, even if several
     * threads call at the same time.
     */
    public static PictureHelper getInstance() {
        if (instance == null) {
            synchronized (PictureHelper.class) {
                if (instance == null) {
                    instance = new PictureHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取Photo路径
     */
    public final String getPhotoDir() {
        // Builds a "Photo" folder under the app's external files directory and creates it if it is
        // missing. The returned path ends with a separator, so a file name can be appended
        // directly.
        File file = new File(LitePalApplication.getContext().getExternalFilesDir("").getAbsolutePath(), "Photo");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * 加载模糊背景图
     */

    public final void loadImageWithPlaceholder(Context context, String url, ImageView imageView) {

        // Both caches are skipped, so each load fetches and blurs again. The placeholder shows
        // until the result cross-fades in over 1000 ms.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(context, 1000))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.icon_unknown))
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(imageView);
    }

    /**
     * Loads only the bundled doctor drawable, cropped to a circle; the placeholder and error image
     * are that same drawable.
     */
    public final void loadDoctorAvatar(Context context, ImageView iv) {
        Glide.with(context)
                .load(R.drawable.icon_doctor)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.icon_doctor)
                        .error(R.drawable.icon_doctor)
                        .centerCrop()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .priority(Priority.HIGH)
                        .transform(new CircleCrop()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv);

    }
}
