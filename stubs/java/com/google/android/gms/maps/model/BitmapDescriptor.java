/*
 * Stand-in for Google Play services' maps BitmapDescriptor (not runnable on the JVM): the image a
 * marker is drawn with. Made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
