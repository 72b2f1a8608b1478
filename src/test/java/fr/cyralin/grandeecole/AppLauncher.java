/*
 * Boots the whole app inside Robolectric with native graphics so it can be watched without a
 * device. It creates each content provider, builds GEMainActivity through its full setup, and runs
 * the main looper for a set time. It then prints the visible texts and renders the screen to a
 * PNG.
 */
package fr.cyralin.grandeecole;

import android.content.ContentProviderClient;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.cyralin.grandeecole.activities.GEMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: creates the manifest's providers, launches GEMainActivity,
 * runs the main looper for grandeecole.run.seconds, then prints the texts on screen and writes
 * target/screen.png. Run by `mvn test -Pstart`, never by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Acquiring a client and closing it at once serves only to have each provider created
        // before the activity starts; a null client means the authority did not resolve.
        for (String authority : new String[]{"fr.cyralin.grandeecole.provider", "fr.cyralin.grandeecole.com.squareup.picasso"}) {
            ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(authority);
            if (client != null) client.close();
        }

        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        // With the default of 20 seconds, end is now plus 20000 ms, which gives about 1000 passes
        // of the loop below.
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("grandeecole.run.seconds", "20"));
        while (System.currentTimeMillis() < end) {
            // The real sleep lets background threads progress on the wall clock, while idleFor
            // advances the paused main looper by the same 20 ms.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here also skips every child of an invisible or gone view.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A hint is printed only when the field shows no text.
            if (text != null && text.length() > 0) System.out.println("[text] " + text);
            else if (hint != null && hint.length() > 0) System.out.println("[hint] " + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
