/*
 * Gives this edit text the typeface GEFonts.getSFProDisplayRegular returns, in both the
 * XML-inflation constructor and the code constructor.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import fr.cyralin.grandeecole.utils.GEFonts;

public class GESFProDisplayRegularEditText extends AppCompatEditText {

    private Context context;

    public GESFProDisplayRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.construct();
    }

    public GESFProDisplayRegularEditText(Context context){
        super(context);
        this.context = context;
        this.construct();
    }

    /**
     * Runs last in each constructor, after the context field is set, so the typeface replaces
     * whatever a style applied during super.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplayRegular(context));
    }
}
