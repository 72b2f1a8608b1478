/*
 * Stand-in for Android-Image-Cropper's CropImageActivity (library not served here). It shows no
 * crop window: it asks for an image when given none, then crops it as if the user accepted the
 * window the options describe, writes it to the cache dir and finishes with its Uri (read by
 * CropImage.getActivityResult).
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    /* EVENTS */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            cropAndFinish(source);
        } else if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            Uri source = CropImage.getPickImageResultUri(this, data);
            if (resultCode == RESULT_OK && source != null) {
                cropAndFinish(source);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /* METHODS */

    /**
     * Decodes the image, crops it to its centred square when the aspect ratio is fixed, scales it
     * down to fit the requested size with RESIZE_INSIDE (keeping proportions, never up), and
     * writes it with the requested format and quality (JPEG at 90 unless set).
     */
    private void cropAndFinish(Uri source) {
        Intent options = getIntent();
        try {
            Bitmap bitmap = decode(source);

            if (options.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            }

            int reqWidth = options.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
            int reqHeight = options.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
            if (options.getSerializableExtra(CropImage.EXTRA_REQUESTED_SIZE_OPTIONS) == CropImageView.RequestSizeOptions.RESIZE_INSIDE
                    && reqWidth > 0 && reqHeight > 0
                    && (bitmap.getWidth() > reqWidth || bitmap.getHeight() > reqHeight)) {
                // For example 1200x900 inside 500x500 gives 500x375.
                float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
                int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }

            Bitmap.CompressFormat format = (Bitmap.CompressFormat) options.getSerializableExtra(CropImage.EXTRA_COMPRESS_FORMAT);
            if (format == null) {
                format = Bitmap.CompressFormat.JPEG;
            }
            int quality = options.getIntExtra(CropImage.EXTRA_COMPRESS_QUALITY, 90);

            String extension = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
            File file = File.createTempFile("cropped", extension, getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(format, quality, out)) {
                    throw new IOException("Cannot write " + file);
                }
            } finally {
                out.close();
            }

            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
