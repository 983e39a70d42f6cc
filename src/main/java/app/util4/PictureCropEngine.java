/*
 * Starts a square crop of the selected picture using options set here. The source becomes a URI,
 * and the output goes into the directory provided by `PictureHelper`. The paths of the whole
 * selection are passed along so the crop screen can step through them. Images on the crop screen
 * load through `GlideCropImageEngine`.
 */
package app.util4;

import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CropEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;
import com.yikejia.inquiry.R;

import java.io.File;
import java.util.ArrayList;

import org.litepal.LitePalApplication;

public final class PictureCropEngine implements CropEngine {
    public final PictureHelper pictureHelper;

    public PictureCropEngine(PictureHelper pictureHelper) {
        this.pictureHelper = pictureHelper;
    }

    @Override
    public void onStartCrop(Fragment fragment, LocalMedia currentLocalMedia,
                            ArrayList<LocalMedia> dataSource, int requestCode) {

        String currentCropPath = currentLocalMedia.getAvailablePath();
        Uri inputUri;
        // Content and http paths are already URIs and are parsed as they are. Any other path is
        // treated as a local file.
        boolean isContent = PictureMimeType.isContent(currentCropPath);
        boolean isHasHttp = PictureMimeType.isHasHttp(currentCropPath);
        if (isContent || isHasHttp) {
            inputUri = Uri.parse(currentCropPath);
        } else {
            inputUri = Uri.fromFile(new File(currentCropPath));
        }

        // A fixed file name means each crop replaces the last "user_photo.png" in the photo
        // directory.
        Uri destinationUri = Uri.fromFile(new File(pictureHelper.getPhotoDir(), "user_photo.png"));
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setCircleDimmedLayer(true);
        // A 1:1 ratio, together with the circular dim layer, frames the crop as a square with a
        // round preview.
        options.withAspectRatio(1.0F, 1.0F);
        options.setCropOutputPathDir(pictureHelper.getPhotoDir());
        options.isCropDragSmoothToCenter(false);
        options.isForbidCropGifWebp(false);
        options.isForbidSkipMultipleCrop(true);
        options.setMaxScaleMultiplier(100.0F);
        options.setStatusBarColor(ContextCompat.getColor(LitePalApplication.getContext(), android.R.color.black));
        options.setToolbarColor(ContextCompat.getColor(LitePalApplication.getContext(), android.R.color.black));
        options.setToolbarWidgetColor(ContextCompat.getColor(LitePalApplication.getContext(), R.color.white));
        // Collects the path of every item in the selection, in order, not just the current one.
        ArrayList<String> dataCropSource = new ArrayList<>();
        for (LocalMedia media : dataSource) {
            dataCropSource.add(media.getAvailablePath());
        }
        UCrop uCrop = UCrop.of(inputUri, destinationUri, dataCropSource);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new GlideCropImageEngine());
        // The result comes back to the fragment under requestCode.
        uCrop.start(fragment.requireActivity(), fragment, requestCode);

    }
}
