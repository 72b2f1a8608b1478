/*
 * Shows a single title row inflated from view_list_item. Its initial text comes from the
 * list_item_title XML attribute when the view is built from a layout, or from setTitle afterwards.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.customs.GESFProDisplayLightTextView;

public class GEListItemView extends LinearLayout {

    private Context context;

    //Attributes
    private TypedArray typedArray;

    //Views
    private GESFProDisplayLightTextView listItemTitleTextView;

    public GEListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Read before construct, which pulls the title from it, and recycled right after, so the
        // attributes are only usable during construction.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.GEListItemView);

        construct();
        typedArray.recycle();
    }

    public GEListItemView(Context context) {
        super(context);

        this.context = context;

        construct();
    }

    private void construct() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null) {
            return;
        }

        //Inflate views
        View v = inflater.inflate(R.layout.view_list_item, this, true);
        listItemTitleTextView = (GESFProDisplayLightTextView) v.findViewById(R.id.listItemTitleTextView);

        // Null when built with the code-only constructor, so the title then stays empty until
        // setTitle is called.
        if(typedArray != null) {
            setTitle(typedArray.getString(R.styleable.GEListItemView_list_item_title));
        }
    }

    //Update display
    public void setTitle(String title) {
        listItemTitleTextView.setText(title);
    }
}
