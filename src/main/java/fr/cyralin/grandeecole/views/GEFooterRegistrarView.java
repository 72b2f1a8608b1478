/*
 * Shows a four-item footer, home, profile, documents and services, and keeps exactly one item
 * highlighted. Each tap goes through a clickOn method that clears every item, highlights the
 * tapped one and then calls the listener if set. selectProfile only moves the highlight, with no
 * callback. Home is highlighted when construction ends.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;

public class GEFooterRegistrarView extends LinearLayout {

    private Context context;
    /**
     * Optional; a null listener still lets taps move the highlight.
     */
    private OnFooterRegistrarViewListener onFooterRegistrarViewListener;

    private GEFooterItemView footerRegistrarHomeFooterItemView;
    private GEFooterItemView footerRegistrarProfileFooterItemView;
    private GEFooterItemView footerRegistrarDocumentsFooterItemView;
    private GEFooterItemView footerRegistrarServicesFooterItemView;

    public void setOnFooterRegistrarViewListener(OnFooterRegistrarViewListener onFooterRegistrarViewListener) {
        this.onFooterRegistrarViewListener = onFooterRegistrarViewListener;
    }


    public GEFooterRegistrarView(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        // Stored before construct(), which gets the inflater from it.
        this.context = _context;

        this.construct();
    }

    public GEFooterRegistrarView(Context _context) {
        super(_context);
        this.context = _context;

        this.construct();
    }

    public void construct() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // On this path no item is found, yet every select and click method relies on all four.
        if (inflater == null) {
            return;
        }
        // With attachToRoot true the layout's children go inside this LinearLayout, so the lookups
        // below search them.
        View _view = inflater.inflate(R.layout.view_footer_registrar, this, true);
        // ButterKnife binds against the inflated view; the four items are still assigned by
        // findViewById below.
        ButterKnife.bind(this, _view);

        footerRegistrarHomeFooterItemView = _view.findViewById(R.id.footerRegistrarHomeFooterItemView);
        footerRegistrarProfileFooterItemView = _view.findViewById(R.id.footerRegistrarProfileFooterItemView);
        footerRegistrarDocumentsFooterItemView = _view.findViewById(R.id.footerRegistrarDocumentsFooterItemView);
        footerRegistrarServicesFooterItemView = _view.findViewById(R.id.footerRegistrarServicesFooterItemView);

        footerRegistrarHomeFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnHome();
            }
        });

        footerRegistrarProfileFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnProfile();
            }
        });

        footerRegistrarDocumentsFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnDocuments();
            }
        });

        footerRegistrarServicesFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnServices();
            }
        });

        // Starting state: all items cleared, then Home highlighted.
        this.deselectItems();
        footerRegistrarHomeFooterItemView.select(true);
    }

    /**
     * Called before each highlight so no earlier item stays blue.
     */
    private void deselectItems() {
        footerRegistrarHomeFooterItemView.select(false);
        footerRegistrarProfileFooterItemView.select(false);
        footerRegistrarDocumentsFooterItemView.select(false);
        footerRegistrarServicesFooterItemView.select(false);
    }

    /**
     * Changes colours only; the listener is not notified, so calling it from a listener triggers
     * no callback.
     */
    public void selectProfile() {
        this.deselectItems();
        footerRegistrarProfileFooterItemView.select(true);
    }

    /**
     * Public: calling it from code both highlights Home and notifies the listener, unlike
     * selectProfile.
     */
    public void clickOnHome() {
        this.deselectItems();
        footerRegistrarHomeFooterItemView.select(true);
        if (onFooterRegistrarViewListener != null) {
            onFooterRegistrarViewListener.selectHome(this);
        }
    }

    public void clickOnProfile() {
        this.deselectItems();
        footerRegistrarProfileFooterItemView.select(true);

        if (onFooterRegistrarViewListener != null) {
            onFooterRegistrarViewListener.selectProfile(this);
        }
    }

    public void clickOnDocuments() {
        this.deselectItems();
        footerRegistrarDocumentsFooterItemView.select(true);

        if (onFooterRegistrarViewListener != null) {
            onFooterRegistrarViewListener.selectDocuments(this);
        }
    }

    /**
     * The highlight is already on Services when selectServices runs.
     */
    public void clickOnServices() {
        this.deselectItems();
        footerRegistrarServicesFooterItemView.select(true);

        if (onFooterRegistrarViewListener != null) {
            onFooterRegistrarViewListener.selectServices(this);
        }
    }


    /**
     * One callback per item; each receives the footer that fired it.
     */
    public interface OnFooterRegistrarViewListener {
        void selectHome(GEFooterRegistrarView view);
        void selectProfile(GEFooterRegistrarView view);
        void selectDocuments(GEFooterRegistrarView view);
        void selectServices(GEFooterRegistrarView view);
    }

}
