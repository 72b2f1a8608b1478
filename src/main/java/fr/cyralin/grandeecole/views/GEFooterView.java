/*
 * Builds a bottom navigation bar from the view_footer layout, holding eight item views, and turns
 * taps on them into calls on one registered listener. Each tap goes through a clickOn method that
 * first clears every item, then highlights the tapped one, then tells the listener which entry was
 * chosen. The disconnect item only notifies the listener and leaves the highlight as it was.
 * Construction inflates the layout, wires all click handlers and starts with the home item
 * highlighted. selectHome lets callers move the highlight back to home without firing the
 * listener.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;

public class GEFooterView extends LinearLayout {

    //Context
    private Context context;

    //Listener
    private OnFooterViewListener onFooterViewListener;

    //Views
    private GEFooterItemView footerHomeFooterItemView;
    private GEFooterItemView footerIsicCardFooterItemView;
    private GEFooterItemView footerRegistrarFooterItemView;
    private GEFooterItemView footerDiscountsFooterItemView;
    private GEFooterItemView footerPlanningFooterItemView;
    private GEFooterItemView footerNotesFooterItemView;
    private GEFooterItemView footerMentionsFooterItemView;
    private GEFooterItemView footerDisconnectFooterItemView;

    //Interfaces
    public interface OnFooterViewListener {
        void selectHome(GEFooterView footerView);
        void selectIsicCard(GEFooterView footerView);
        void selectRegistrar(GEFooterView footerView);
        void selectDiscounts(GEFooterView footerView);
        void selectPlanning(GEFooterView footerView);
        void selectNotes(GEFooterView footerView);
        void selectMentions(GEFooterView footerView);
        void selectDisconnect(GEFooterView footerView);
    }

    /**
     * Replaces any earlier listener; with null, taps still move the highlight but nobody is told.
     * Each callback receives this footer, so one listener can serve several footers.
     */
    public void setOnFooterViewListener(OnFooterViewListener onFooterViewListener) {
        this.onFooterViewListener = onFooterViewListener;
    }

    public GEFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both constructors store context before construct runs, since construct fetches the
        // inflater from it.
        this.context = context;

        construct();
    }

    public GEFooterView(Context context){
        super(context);

        this.context = context;

        construct();
    }

    /**
     * Runs from each constructor. If the system returns no inflater it returns at once, and the
     * item fields are then never assigned, so the select and click methods depend on inflation
     * having happened.
     */
    public void construct() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null) {
            return;
        }

        //Inflate views
        View v = inflater.inflate(R.layout.view_footer, this, true);
        // Inflating with attach set to true makes this LinearLayout the parent and returns it, so
        // v is this view and the lookups search the freshly added children.
        footerHomeFooterItemView = (GEFooterItemView) v.findViewById(R.id.footerHomeFooterItemView);
        footerIsicCardFooterItemView = (GEFooterItemView) v.findViewById(R.id.footerIsicCardFooterItemView);
        footerRegistrarFooterItemView = (GEFooterItemView) v.findViewById(R.id.footerRegistrarFooterItemView);
        footerDiscountsFooterItemView = (GEFooterItemView) v.findViewById(R.id.footerDiscountsFooterItemView);
        footerPlanningFooterItemView = (GEFooterItemView) v.findViewById(R.id.footerPlanningFooterItemView);
        footerNotesFooterItemView = (GEFooterItemView) v.findViewById(R.id.footerNotesFooterItemView);
        footerMentionsFooterItemView = (GEFooterItemView) v.findViewById(R.id.footerMentionsFooterItemView);
        footerDisconnectFooterItemView = (GEFooterItemView) v.findViewById(R.id.footerDisconnectFooterItemView);

        //Set Listeners
        footerHomeFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnHome();
            }
        });
        footerIsicCardFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnIsicCard();
            }
        });
        footerRegistrarFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnRegistrar();
            }
        });
        footerDiscountsFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnDiscounts();
            }
        });
        footerPlanningFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnPlanning();
            }
        });
        footerNotesFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnNotes();
            }
        });
        footerMentionsFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnMentions();
            }
        });
        // Disconnect is wired like the other items, but its clickOn method skips the highlight
        // change.
        footerDisconnectFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnDisconnect();
            }
        });

        // A new footer opens on the home entry; the listener is not called here because it cannot
        // have been set yet while the constructor is still running.
        deselectItems();
        footerHomeFooterItemView.select(true);
    }

    //Update Footer State
    private void deselectItems() {
        // Turns off all eight items; every path that highlights an item calls this first, so the
        // items below never end up highlighted together.
        footerHomeFooterItemView.select(false);
        footerIsicCardFooterItemView.select(false);
        footerRegistrarFooterItemView.select(false);
        footerDiscountsFooterItemView.select(false);
        footerPlanningFooterItemView.select(false);
        footerNotesFooterItemView.select(false);
        footerMentionsFooterItemView.select(false);
        footerDisconnectFooterItemView.select(false);
    }

    /**
     * Unlike clickOnHome it does not notify the listener, so calling it from inside a listener
     * callback cannot loop back into selectHome on the listener.
     */
    public void selectHome() {
        deselectItems();
        footerHomeFooterItemView.select(true);
    }

    //On Click Events
    public void clickOnHome() {
        // The highlight changes before the listener runs, so a listener that reads or changes the
        // footer already sees home selected. The same order holds in every clickOn method below
        // except disconnect.
        deselectItems();
        footerHomeFooterItemView.select(true);
        if(onFooterViewListener != null) {
            onFooterViewListener.selectHome(this);
        }
    }

    public void clickOnIsicCard() {
        deselectItems();
        footerIsicCardFooterItemView.select(true);
        if(onFooterViewListener != null) {
            onFooterViewListener.selectIsicCard(this);
        }
    }

    public void clickOnRegistrar() {
        deselectItems();
        footerRegistrarFooterItemView.select(true);
        if(onFooterViewListener != null) {
            onFooterViewListener.selectRegistrar(this);
        }
    }

    public void clickOnDiscounts() {
        deselectItems();
        footerDiscountsFooterItemView.select(true);
        if(onFooterViewListener != null) {
            onFooterViewListener.selectDiscounts(this);
        }
    }

    public void clickOnPlanning() {
        deselectItems();
        footerPlanningFooterItemView.select(true);
        if(onFooterViewListener != null) {
            onFooterViewListener.selectPlanning(this);
        }
    }

    public void clickOnNotes() {
        deselectItems();
        footerNotesFooterItemView.select(true);
        if(onFooterViewListener != null) {
            onFooterViewListener.selectNotes(this);
        }
    }

    public void clickOnMentions() {
        deselectItems();
        footerMentionsFooterItemView.select(true);
        if(onFooterViewListener != null) {
            onFooterViewListener.selectMentions(this);
        }
    }

    public void clickOnDisconnect() {
        // Leaves the current highlight in place; only the listener is told.
        if(onFooterViewListener != null) {
            onFooterViewListener.selectDisconnect(this);
        }
    }
}
