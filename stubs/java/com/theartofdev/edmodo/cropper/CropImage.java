/*
 * Stand-in for Android-Image-Cropper's CropImage (library not served here): starts
 * CropImageActivity with the builder's options and reads back its result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public final class CropImage {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /**
     * Result code of CropImageActivity when the image could not be read, cropped or written.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /* Intent extras between the builder, CropImageActivity and getActivityResult */
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_REQUESTED_WIDTH = "CROP_IMAGE_EXTRA_REQUESTED_WIDTH";
    static final String EXTRA_REQUESTED_HEIGHT = "CROP_IMAGE_EXTRA_REQUESTED_HEIGHT";
    static final String EXTRA_REQUESTED_SIZE_OPTIONS = "CROP_IMAGE_EXTRA_REQUESTED_SIZE_OPTIONS";
    static final String EXTRA_COMPRESS_QUALITY = "CROP_IMAGE_EXTRA_COMPRESS_QUALITY";
    static final String EXTRA_COMPRESS_FORMAT = "CROP_IMAGE_EXTRA_COMPRESS_FORMAT";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /**
     * Without a source, CropImageActivity first asks for an image.
     */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The picked image of an image picker's result, or null.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data != null ? data.getData() : null;
    }

    /**
     * CropImageActivity's result, or null when it gave none (cancelled or failed).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_RESULT)) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {

        private final Bundle options = new Bundle();

        private ActivityBuilder(Uri source) {
            options.putParcelable(EXTRA_SOURCE, source);
        }

        /**
         * No crop window is shown, so the guidelines change nothing.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight, CropImageView.RequestSizeOptions sizeOptions) {
            options.putInt(EXTRA_REQUESTED_WIDTH, reqWidth);
            options.putInt(EXTRA_REQUESTED_HEIGHT, reqHeight);
            options.putSerializable(EXTRA_REQUESTED_SIZE_OPTIONS, sizeOptions);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            options.putInt(EXTRA_COMPRESS_QUALITY, quality);
            return this;
        }

        /**
         * With a fixed (square) aspect ratio the image is cropped to its centred square.
         */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putBoolean(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.putSerializable(EXTRA_COMPRESS_FORMAT, format);
            return this;
        }

        /**
         * The only shape is the rectangle, which the result always has.
         */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /**
         * No crop menu is shown, so the title changes nothing.
         */
        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            return this;
        }

        /**
         * The result comes back to activity.onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtras(options);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The cropped image's file.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
