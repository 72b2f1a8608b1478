package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * A text view drawn a quarter turn clockwise, read from top to bottom. It measures with width and
 * height swapped, so the layout gives it the room of the turned text. The card screen turns it a
 * further half turn with setRotation(180), which makes it read from bottom to top.
 */
public class GEVerticalTextView extends AppCompatTextView {

    private Context context;

    /**
     * Both constructors apply SF Pro Display Medium after super has read the XML attributes, so
     * this font overrides any typeface set in layout.
     */
    public GEVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.construct();
    }

    public GEVerticalTextView(Context context){
        super(context);
        this.context = context;
        this.construct();
    }

    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplayMedium(context));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is laid out as if horizontal in the height it is given, then the two sizes are
        // swapped.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() == null) return;

        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();
        // The top edge of the horizontal text ends up along the right edge of the view.
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
