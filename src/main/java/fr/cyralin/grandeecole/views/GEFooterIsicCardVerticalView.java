/*
 * Shows a three-item footer (home, card, renew) inflated from its vertical layout, and keeps one
 * item highlighted. A tap goes to the matching clickOn method, which clears all highlights,
 * highlights that item and then tells the listener if one is set. selectIsicCard moves the
 * highlight without telling anyone. Home is highlighted once construction finishes.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;

public class GEFooterIsicCardVerticalView extends LinearLayout {

    private Context context;
    /**
     * May be null or set at any time; clicks still move the highlight without it.
     */
    private OnFooterIsicCardViewListener onFooterIsicCardViewListener;
    private GEFooterItemView footerIsicCardHomeFooterItemView;
    private GEFooterItemView footerIsicCardIsicCardFooterItemView;
    private GEFooterItemView footerIsicCardRenewFooterItemView;

    public void setOnFooterIsicCardViewListener(OnFooterIsicCardViewListener onFooterIsicCardViewListener) {
        this.onFooterIsicCardViewListener = onFooterIsicCardViewListener;
    }


    public GEFooterIsicCardVerticalView(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        // Stored before construct(), which reads it to get the inflater.
        this.context = _context;

        this.construct();
    }

    public GEFooterIsicCardVerticalView(Context _context) {
        super(_context);
        this.context = _context;

        this.construct();
    }

    public void construct() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every select and click method needs the three items found below, so they all depend on
        // this path not being taken.
        if (inflater == null) {
            return;
        }
        // With attachToRoot true the layout's children join this LinearLayout and the returned
        // view is this one, so the lookups search those children.
        View _view = inflater.inflate(R.layout.view_footer_isic_card_vertical, this, true);

        footerIsicCardHomeFooterItemView = _view.findViewById(R.id.footerIsicCardHomeFooterItemView);
        footerIsicCardIsicCardFooterItemView = _view.findViewById(R.id.footerIsicCardIsicCardFooterItemView);
        footerIsicCardRenewFooterItemView = _view.findViewById(R.id.footerIsicCardRenewFooterItemView);

        footerIsicCardHomeFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnHome();
            }
        });

        footerIsicCardIsicCardFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnIsicCardIsicCard();
            }
        });

        footerIsicCardRenewFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnRenewIsicCard();
            }
        });

        this.deselectItems();
        footerIsicCardHomeFooterItemView.select(true);
    }

    /**
     * Run before every highlight, so exactly one item ends up highlighted.
     */
    private void deselectItems() {
        footerIsicCardHomeFooterItemView.select(false);
        footerIsicCardIsicCardFooterItemView.select(false);
        footerIsicCardRenewFooterItemView.select(false);
    }

    /**
     * Changes only the highlight and skips the listener, so a listener may call it without being
     * called back.
     */
    public void selectIsicCard() {
        this.deselectItems();
        footerIsicCardIsicCardFooterItemView.select(true);
    }

    /**
     * Public, so code may call it too; unlike selectIsicCard, that also notifies the listener.
     */
    public void clickOnHome() {
        this.deselectItems();
        footerIsicCardHomeFooterItemView.select(true);

        if (onFooterIsicCardViewListener != null) {
            onFooterIsicCardViewListener.selectHome(this);
        }
    }

    public void clickOnIsicCardIsicCard() {
        this.deselectItems();
        footerIsicCardIsicCardFooterItemView.select(true);

        if (onFooterIsicCardViewListener != null) {
            onFooterIsicCardViewListener.selectIsicCard(this);
        }
    }

    public void clickOnRenewIsicCard() {
        this.deselectItems();
        footerIsicCardRenewFooterItemView.select(true);

        if (onFooterIsicCardViewListener != null) {
            onFooterIsicCardViewListener.selectRenewIsicCard(this);
        }
    }

    /**
     * Each callback receives the footer that fired it.
     */
    public interface OnFooterIsicCardViewListener {
        void selectHome(GEFooterIsicCardVerticalView view);
        void selectIsicCard(GEFooterIsicCardVerticalView view);
        void selectRenewIsicCard(GEFooterIsicCardVerticalView view);
    }

}
