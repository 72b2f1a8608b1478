/*
 * One footer entry: an icon and a title inflated from a layout, filled from XML attributes when
 * built from XML. select(true) tints both blue, and select(false) turns the icon black and the
 * title the secondary text colour.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.customs.GESFProDisplayMediumTextView;

public class GEFooterItemView extends LinearLayout {

    private Context context;
    private ImageView footerItemPictoImageView;
    private GESFProDisplayMediumTextView footerItemTitleTextView;
    /**
     * Only the XML constructor sets this, and it recycles it right after construct(), so nothing
     * may read it later. It stays null with the context-only constructor, which then skips the
     * attributes.
     */
    private TypedArray typedArray;

    public GEFooterItemView(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        this.context = _context;
        // Read before construct(), which takes the icon and title from it.
        this.typedArray = this.context.obtainStyledAttributes(_attrs, R.styleable.GEFooterItemView);

        this.construct();
        this.typedArray.recycle();
    }

    public GEFooterItemView(Context _context) {
        super(_context);
        this.context = _context;
        this.construct();
    }

    private void construct() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View _view = inflater.inflate(R.layout.view_footer_item, this, true);
        footerItemPictoImageView = _view.findViewById(R.id.footerItemPictoImageView);
        footerItemTitleTextView = _view.findViewById(R.id.footerItemTitleTextView);

        if (typedArray != null) {
            // Falls back to a white colour resource when no icon is given; setPictoResource tints
            // it black, matching the unselected look.
            this.setPictoResource(typedArray.getResourceId(R.styleable.GEFooterItemView_footer_item_picto_resource, android.R.color.white));
            // An unset title gives null, which TextView shows as empty text.
            this.setTitle(typedArray.getString(R.styleable.GEFooterItemView_footer_item_title));
        }
    }

    public void setPictoResource(int resourceId) {
        footerItemPictoImageView.setImageResource(resourceId);
        footerItemPictoImageView.setColorFilter(Color.BLACK);
    }

    public void setTitle(String title) {
        footerItemTitleTextView.setText(title);
    }


    /**
     * Icon and title turn blue together when active; otherwise the icon goes black and the title
     * takes the secondary text colour.
     */
    public void select(boolean active) {
        if (active) {
            footerItemPictoImageView.setColorFilter(ContextCompat.getColor(context, R.color.blue));
            footerItemTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.blue));

        } else {
            footerItemPictoImageView.setColorFilter(Color.BLACK);
            footerItemTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor));
        }
    }
}
