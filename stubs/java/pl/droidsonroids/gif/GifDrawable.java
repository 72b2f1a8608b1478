/*
 * Stand-in for android-gif-drawable's GifDrawable (native library, not runnable on the JVM): it
 * shows the GIF's first frame as a still picture. Nothing plays, so no loop ever ends and the
 * animation listeners are never called.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    /**
     * Throws IOException when the resource cannot be read or decoded.
     */
    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        // decodeResource returns null when the resource is missing or not an image.
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("Cannot decode GIF resource 0x" + Integer.toHexString(id));
        }
        return bitmap;
    }

    /**
     * A still picture does not loop: the count changes nothing.
     */
    public void setLoopCount(int loopCount) {
    }

    /**
     * A still picture never ends a loop: the listener is never called.
     */
    public void addAnimationListener(AnimationListener listener) {
    }

    /**
     * A still picture has nothing to play: the first frame stays shown.
     */
    public void start() {
    }
}
