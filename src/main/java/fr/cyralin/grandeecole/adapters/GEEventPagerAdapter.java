/*
 * Shows a list of GEEvent objects as pager pages. Each page has a fixed icon, the event date as
 * dd/MM/yyyy and the event title. Tapping a page opens an alert with that event's title and
 * message. Each page's view is inflated fresh in instantiateItem, which stores the event as the
 * tag of the clickable layout so that the click listener can read it back. The
 * OnPageChangeListener callbacks and the update hooks are empty.
 */
package fr.cyralin.grandeecole.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.customs.GESFProDisplayMediumTextView;
import fr.cyralin.grandeecole.models.GEEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GEEventPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Le viewPager qui possede l'adapteur.
     */
    public ViewPager viewPager;

    /**
     * La liste des evenements a afficher.
     */
    private ArrayList<GEEvent> events;

    /**
     * Le format des dates.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Le contexte d'affichage.
     */
    private Context context;

    //region Methods Of PagerAdapter

    public GEEventPagerAdapter(Context context, ArrayList<GEEvent> events) {
        this.context = context;
        // Stored by reference: getCount and instantiateItem read it directly, and it must not be
        // null.
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null)
            return null;

        View view = inflater.inflate(R.layout.adapter_pager_event, container, false);

        // The holder only groups this call's view lookups. It is not kept on the view, so nothing
        // is reused between pages.
        ViewHolder holder = new ViewHolder();

        holder.eventLayout = view.findViewById(R.id.eventLayout);
        holder.eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the event stored as the layout's tag below; any other tag makes the tap do
                // nothing.
                if (v.getTag() != null && v.getTag() instanceof GEEvent) {
                    GEEvent selectedEvent = (GEEvent) v.getTag();

                    AlertDialog alert = new AlertDialog.Builder(context).create();
                    alert.setTitle(selectedEvent.getTitle());
                    alert.setMessage(selectedEvent.getMessage());
                    // The OK button's listener is empty; the dialog closes through the default
                    // behaviour of an AlertDialog button.
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                }
            }
        });
        holder.eventImageView = view.findViewById(R.id.eventImageView);
        holder.eventDateTextView = view.findViewById(R.id.eventDateTextView);
        holder.eventTitleTextView = view.findViewById(R.id.eventTitleTextView);

        GEEvent event = events.get(position);

        holder.eventLayout.setTag(event);
        holder.eventImageView.setImageResource(R.drawable.event_document);

        // Formats with the pattern dd/MM/yyyy in the device's default locale; getDatetime must be
        // non-null for format to succeed.
        holder.eventDateTextView.setText(dateFormatter.format(event.getDatetime()));
        holder.eventTitleTextView.setText(event.getTitle());

        // Inserted at child index 0. The pager places pages by their item position, so the child
        // index does not decide where the page appears.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as removed, so each notifyDataSetChanged destroys and
        // re-instantiates the live pages and picks up changes to events.
        return POSITION_NONE;
    }

    //endregion

    //region Methods Of OnPageChangeListener

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //endregion

    //region Class ViewHolder

    static class ViewHolder {
        /**
         * Le layout qui contient tous les éléments graphiques.
         */
        LinearLayout eventLayout;
        /**
         * L'image.
         */
        ImageView eventImageView;
        /**
         * La date.
         */
        GESFProDisplayMediumTextView eventDateTextView;
        /**
         * Le titre.
         */
        GESFProDisplayMediumTextView eventTitleTextView;
    }

    //endregion
}
