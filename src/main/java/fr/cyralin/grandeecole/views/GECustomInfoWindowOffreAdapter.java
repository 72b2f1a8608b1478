/*
 * Builds the map's info window for an offer marker by refilling one view that the constructor
 * inflates once. getInfoWindow takes the current offer from the fragment and stores the tapped
 * marker back into it. It then fills the picture, title and offer text, plus a distance picked by
 * matching the marker title's latitude against the offer's coordinates. With no fragment or no
 * current offer the content layout is hidden, yet the same view is still returned. getInfoContents
 * only redraws the fragment's current marker when its window is open, and returns null.
 */
package fr.cyralin.grandeecole.views;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.fragments.GEOffreFragment;
import fr.cyralin.grandeecole.models.GEOffre;
import fr.cyralin.grandeecole.models.GEOffreCoordinate;
import fr.cyralin.grandeecole.utils.GEUtils;

public class GECustomInfoWindowOffreAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * One instance serves every marker, so each field set for an earlier offer stays until it is
     * overwritten; for that reason getInfoWindow resets the picture and the distance.
     */
    private View view;

    private LinearLayout customInfoWindowOffreContentLayout;
    private ImageView customInfoWindowOffreImage;
    private TextView customInfoWindowOffreTitleTextView;
    private TextView customInfoWindowOffreDistanceTextView;
    private TextView customInfoWindowOffreDescriptionTextView;
    private TextView customInfoWindowOffreVoirTextView;

    private LayoutInflater mInflater;

    private GEOffreFragment mapFragment;

    public GECustomInfoWindowOffreAdapter(Activity activity, GEOffreFragment fragment) {

        mapFragment = fragment;

        mInflater = LayoutInflater.from(activity);
        // Inflated once with no parent; every getInfoWindow call returns this same object.
        view = mInflater.inflate(R.layout.custom_info_window_offre, null);

        customInfoWindowOffreContentLayout = view.findViewById(R.id.customInfoWindowOffreContentLayout);
        customInfoWindowOffreImage = view.findViewById(R.id.customInfoWindowOffreImage);
        customInfoWindowOffreTitleTextView = view.findViewById(R.id.customInfoWindowOffreTitleTextView);
        customInfoWindowOffreDistanceTextView = view.findViewById(R.id.customInfoWindowOffreDistanceTextView);
        customInfoWindowOffreDescriptionTextView = view.findViewById(R.id.customInfoWindowOffreDescriptionTextView);
        customInfoWindowOffreVoirTextView = view.findViewById(R.id.customInfoWindowOffreVoirTextView);

        // Underlines every character of the label's text from the layout, once, since the view is
        // never inflated again.
        SpannableString spanString = new SpannableString(customInfoWindowOffreVoirTextView.getText());
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        customInfoWindowOffreVoirTextView.setText(spanString);

    }

    @Override
    public View getInfoContents(Marker marker) {

        // Hiding and reshowing an open window of the current marker makes the map ask the adapter
        // again and redraw it; the method returns null in every case.
        if (mapFragment != null && mapFragment.getCurrentMarker() != null && mapFragment.getCurrentMarker().isInfoWindowShown()) {
            mapFragment.getCurrentMarker().hideInfoWindow();
            mapFragment.getCurrentMarker().showInfoWindow();
        }
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {

        GEOffre currentOffre = null;
        if (mapFragment != null && mapFragment.getCurrentOffre() != null) {
            // Restores the content that an earlier call without an offer may have set to GONE.
            customInfoWindowOffreContentLayout.setVisibility(LinearLayout.VISIBLE);

            // The fragment keeps this marker as its current one, which getInfoContents later
            // reads.
            mapFragment.setCurrentMarker(marker);
            currentOffre = mapFragment.getCurrentOffre();
        }
        if (currentOffre != null) {
            if (!currentOffre.getThumbnail().equals("")) {
                if (currentOffre.getThumbnail().length() > 0) {
                    // The map shows a picture of the window taken when this method returns, so a
                    // thumbnail that arrives later is shown by drawing the window again. One from
                    // the cache is set at once and needs no new drawing.
                    final boolean[] drawn = {false};
                    Picasso.get().load(currentOffre.getThumbnail()).into(customInfoWindowOffreImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // drawn[0] is still false if Picasso calls back during into(), so a
                            // cached image skips the redraw; a later callback redraws only while
                            // the window stays open.
                            if (drawn[0] && marker.isInfoWindowShown()) marker.showInfoWindow();
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                    drawn[0] = true;
                } else {
                    // Setting plain white clears the previous offer's image from the reused
                    // ImageView.
                    customInfoWindowOffreImage.setImageResource(android.R.color.white);
                }
            } else {
                customInfoWindowOffreImage.setImageResource(android.R.color.white);
            }

            customInfoWindowOffreTitleTextView.setText(currentOffre.getTitle());
            customInfoWindowOffreDescriptionTextView.setText(currentOffre.getOffer());
            // Cleared before matching so an earlier marker's distance never shows when no
            // coordinate matches or the title is null.
            customInfoWindowOffreDistanceTextView.setText("");

            String markerTitle = marker.getTitle();
            // With no marker title, the method returns early, with no distance.
            if (marker.getTitle() == null) {
                return view;
            }
            // The marker title carries the latitude after a '#'
            String[] markerTitleParts = markerTitle.split("#");
            // For a title like "Shop#48.8566", index 1 is "48.8566". It is compared as text with
            // String.valueOf(latitude), so it must match Java's double formatting exactly. The
            // first matching coordinate with a distance above 0 wins. If none matches, no
            // distance is shown.
            if (markerTitleParts.length > 1) {
                try {
                    String markerLatitude = markerTitleParts[1];
                    for (GEOffreCoordinate coordinate : currentOffre.getCoordinates()) {
                        if (markerLatitude.contentEquals(String.valueOf(coordinate.getLatitude())) && coordinate.getDistance() > 0) {
                            customInfoWindowOffreDistanceTextView.setText(GEUtils.formatDist((float) coordinate.getDistance()));
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while matching, such as a null coordinate list failing the
                    // for-each loop, leaves the distance blank.
                    customInfoWindowOffreDistanceTextView.setText("");
                }
            }

        } else {
            // With no offer, the map still receives the view, but with its content hidden.
            customInfoWindowOffreContentLayout.setVisibility(LinearLayout.GONE);
        }

        return view;
    }
}
