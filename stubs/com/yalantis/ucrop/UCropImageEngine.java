// Stand-in for the uCrop fork's com.yalantis.ucrop.UCropImageEngine (PictureSelector's uCrop, not
// served by any registry): the image loader a crop screen is given through UCrop.setImageEngine.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    /**
     * Declares no method here, unlike the library's listener, whose method receives the loaded
     * value.
     */
    interface OnCallbackListener<T> {
    }
}
