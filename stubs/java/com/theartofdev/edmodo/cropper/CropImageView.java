/*
 * Stand-in for Android-Image-Cropper's CropImageView (library not served here): only its option
 * enums, which CropImage.ActivityBuilder takes. The stand-in shows no crop view.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }

    public enum RequestSizeOptions {
        /**
         * Scales the result down, keeping its proportions, to fit inside the requested size;
         * never up.
         */
        RESIZE_INSIDE
    }

    public enum CropShape {
        RECTANGLE
    }
}
