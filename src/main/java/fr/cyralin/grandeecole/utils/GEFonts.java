/*
 * Lazily loads five typefaces from the app's font assets and caches each one in a static field.
 * Later calls reuse the same Typeface instead of reading the asset again.
 */
package fr.cyralin.grandeecole.utils;

import android.content.Context;
import android.graphics.Typeface;

public class GEFonts {
    private static Typeface SFProDisplayLight;
    private static Typeface SFProDisplayMedium;
    private static Typeface SFProDisplayRegular;
    private static Typeface SFProDisplaySemiBold;
    private static Typeface MontSerratBold;

    public static Typeface getMontserratBold(Context context) {
        // The context is only used on the first call for each font. After that the cached Typeface
        // is returned for any context passed, and it stays set for the life of the process.
        if (MontSerratBold == null) MontSerratBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
        return MontSerratBold;
    }

    public static Typeface getSFProDisplayLight(Context context) {
        if (SFProDisplayLight == null) SFProDisplayLight = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Light.otf");
        return SFProDisplayLight;
    }

    public static Typeface getSFProDisplayMedium(Context context) {
        if (SFProDisplayMedium == null) SFProDisplayMedium = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Medium.otf");
        return SFProDisplayMedium;
    }

    public static Typeface getSFProDisplayRegular(Context context) {
        if (SFProDisplayRegular == null) SFProDisplayRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Regular.otf");
        return SFProDisplayRegular;
    }

    public static Typeface getSFProDisplaySemiBold(Context context) {
        if (SFProDisplaySemiBold == null) SFProDisplaySemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Semibold.otf");
        return SFProDisplaySemiBold;
    }
}
