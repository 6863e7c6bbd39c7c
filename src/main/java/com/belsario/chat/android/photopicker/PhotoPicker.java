package com.belsario.chat.android.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Picks photos from the gallery. The result (RESULT_OK) carries the picked pictures as plain file
 * paths in the String list extra {@link #KEY_SELECTED_PHOTOS}.
 */
public class PhotoPicker {

    /**
     * Package-private, so only PhotoPickerActivity writes these extras; callers read the result
     * with the same key.
     */
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        /**
         * The default of 9 matches the activity's fallback when the extra is missing.
         */
        private int photoCount = 9;
        private boolean showGif;

        /** Most pictures that may be picked. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** The system gallery offers no camera entry; accepted for the callers' chains. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        /** Whether GIF pictures are kept in the result. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /** The system gallery shows its own preview; accepted for the callers' chains. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        /**
         * Started from the fragment, so the result goes to the fragment's onActivityResult, not
         * the activity's.
         */
        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(getIntent(context), requestCode);
        }

        /**
         * Only the count and the GIF flag are sent; the camera and preview settings never reach
         * the activity.
         */
        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            return intent;
        }
    }
}
