package fr.cyralin.grandeecole.customs;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text with the given typeface, such as one of GEFonts' asset fonts, which
 * TypefaceSpan alone can only name by family. A bold or italic style that the typeface lacks is
 * imitated on the paint.
 */
public class GECustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public GECustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        int fakeStyle = oldStyle & ~typeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fakeStyle & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);

        paint.setTypeface(typeface);
    }
}
