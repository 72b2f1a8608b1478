/*
 * Binds GEOffre objects to list rows. Each row gets an offer thumbnail, a title line in two
 * typefaces, the benefit text, the nearest positive distance, a heart when the offer's id is in
 * the favourites list, and the first category's icon tinted white. Rows are recycled through
 * convertView with a ViewHolder in the tag, so each bind sets every view it changes in both
 * branches and a row never keeps the previous offer's state. Screen metrics are read once in the
 * constructor, through the Activity that the Context must be, and size the title column.
 */
package fr.cyralin.grandeecole.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.customs.GECustomTypefaceSpan;
import fr.cyralin.grandeecole.models.GECategorie;
import fr.cyralin.grandeecole.models.GEOffre;
import fr.cyralin.grandeecole.models.GEOffreCoordinate;
import fr.cyralin.grandeecole.utils.GEFonts;
import fr.cyralin.grandeecole.utils.GEUtils;

import java.util.ArrayList;

public class GEOffreAdapter extends ArrayAdapter<GEOffre> {

    private ArrayList<GEOffre> offres;
    /**
     * Offer ids that get a heart; getView scans this list linearly for each row, and it must not
     * be null.
     */
    private ArrayList<Integer> favoris;

    private LayoutInflater mInflater;
    private Context context;

    /**
     * Filled once in the constructor, so the title width computed from it does not follow later
     * screen changes unless the adapter is rebuilt.
     */
    private DisplayMetrics metrics;

    //region Constructor

    public GEOffreAdapter(Context context, ArrayList<GEOffre> offres, ArrayList<Integer> favoris) {
        // Resource id 0 is passed because getView inflates adapter_offre itself. The same list is
        // handed to ArrayAdapter, so its count matches the indexes that getView reads from offres.
        super(context, 0, offres);

        this.offres = offres;
        this.favoris = favoris;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    //endregion

    //region Overridden Methods

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh row inflates its layout and looks up its views. A recycled row reuses the
        // holder from its tag, so every field below must be set on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_offre, parent, false);

            holder = new ViewHolder();

            holder.rowOffreFavCatLayout = convertView.findViewById(R.id.rowOffreFavCatLayout);

            holder.rowOffreFavorite = convertView.findViewById(R.id.rowOffreFavorite);
            holder.rowOffreCategorie = convertView.findViewById(R.id.rowOffreCategorie);

            holder.rowOffreImageView = convertView.findViewById(R.id.rowOffreImageView);
            holder.rowOffreAccessory = convertView.findViewById(R.id.rowOffreAccessory);

            holder.rowOffreCategorieImageView = convertView.findViewById(R.id.rowOffreCategorieImageView);
            holder.rowOffreFavoriteImageView = convertView.findViewById(R.id.rowOffreFavoriteImageView);

            holder.rowOffreTitle = convertView.findViewById(R.id.rowOffreTitle);
            holder.rowOffreBenefit = convertView.findViewById(R.id.rowOffreBenefit);
            holder.rowOffreDistance = convertView.findViewById(R.id.rowOffreDistance);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GEOffre offre = offres.get(position);

        // getThumbnail must be non-null. An empty value cancels the recycled row's pending load
        // and sets the image transparent, so the previous row's picture is not kept.
        if (!offre.getThumbnail().equals("")) {
            Picasso.get()
                    .load(offre.getThumbnail())
                    .into(holder.rowOffreImageView);
        } else {
            Picasso.get().cancelRequest(holder.rowOffreImageView);
            holder.rowOffreImageView.setImageResource(android.R.color.transparent);
        }

        String title = offre.getTitle();
        String description = offre.getOffer();

        // Starts false for every bind, so a recycled row does not inherit the previous offer's
        // heart.
        boolean boolFav = false;
        // Affichage du coeur.
        for (int idOf : favoris) {
            if (idOf == offre.getId()) {
                boolFav = true;
                break;
            }
        }

        // Example: title "Cine" gives "Cine : " and startIndex 7. With description "10%", endIndex
        // is 10, so characters 0-6 get the semibold face and 7-9 the light one.
        String text = title + " : ";
        int startIndex = text.length();
        int endIndex = (text + description).length();

        text += description;
        // The size is in scaled pixels, the unit of TextView.setTextSize(float).
        holder.rowOffreTitle.setTextSize(11);

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);

        spanTxt.setSpan(new GECustomTypefaceSpan("", GEFonts.getSFProDisplaySemiBold(context)), 0, startIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanTxt.setSpan(new GECustomTypefaceSpan("", GEFonts.getSFProDisplayLight(context)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.rowOffreTitle.setText(spanTxt);

        holder.rowOffreBenefit.setText(offre.getBenefit());

        // Smallest non-zero distance among the offer's locations
        double minDist = 0.0;
        // Zero and negative distances are skipped. Example: distances 0, 3.2 and 1.5 give 1.5; if
        // all are zero, minDist stays 0 and the distance text is cleared. getCoordinates must be
        // non-null.
        for (GEOffreCoordinate coord : offre.getCoordinates()) {
            if (coord.getDistance() > 0 && (minDist == 0 || minDist > coord.getDistance()))
                minDist = coord.getDistance();
        }

        if (minDist > 0.0) {
            holder.rowOffreDistance.setText(GEUtils.formatDist((float) minDist));
        } else {
            holder.rowOffreDistance.setText("");
        }

        ((LinearLayout.LayoutParams) holder.rowOffreTitle.getLayoutParams()).width = (metrics.widthPixels - (GEUtils.getValueFromDP(context, 175)));

        // Favourite rows give the category zone the height for 25 and show the heart; other rows
        // give it the height for 50 and hide the heart. Both branches set the height, so a
        // recycled row never keeps the other state.
        if (boolFav) {
            ((RelativeLayout.LayoutParams) holder.rowOffreCategorie.getLayoutParams()).height = GEUtils.getValueFromDP(context, 25);
            holder.rowOffreFavoriteImageView.setVisibility(View.VISIBLE);
            holder.rowOffreFavoriteImageView.setBackgroundResource(R.drawable.menu_2_white);
        } else {
            ((RelativeLayout.LayoutParams) holder.rowOffreCategorie.getLayoutParams()).height = GEUtils.getValueFromDP(context, 50);
            holder.rowOffreFavoriteImageView.setVisibility(View.GONE);
        }

        String thumbnail = "";

        ArrayList<GECategorie> categories = offre.getCategories();
        if (categories != null && categories.size() > 0) {
            // Only the first category's icon is used. With a null or empty category list the
            // thumbnail stays empty and the icon is set transparent.
            GECategorie categorie = categories.get(0);
            thumbnail = categorie.getIcon();
        }

        if (!thumbnail.equals("")) {
            Picasso.get()
                    .load(thumbnail)
                    .into(holder.rowOffreCategorieImageView);
        } else {
            holder.rowOffreCategorieImageView.setImageResource(android.R.color.transparent);
        }

        // SRC_ATOP keeps the icon's alpha and paints its visible pixels white. It is applied on
        // every bind, whether or not an icon was loaded.
        holder.rowOffreCategorieImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        return convertView;
    }

    //endregion

    //region Class ViewHolder

    static class ViewHolder {
        /**
         * Le layout qui contient les deux zones de couleurs (les RelativeLayout).
         */
        RelativeLayout rowOffreFavCatLayout;

        /**
         * La zone de couleur rouge "Garder".
         */
        RelativeLayout rowOffreFavorite;

        /**
         * La zone de couleur jaune.
         */
        RelativeLayout rowOffreCategorie;

        /**
         * L'image d'illustration de la ligne.
         */
        ImageView rowOffreImageView;

        /**
         * La croix rouge.
         */
        ImageView rowOffreAccessory;

        /**
         * L'image de la catégorie.
         */
        ImageView rowOffreCategorieImageView;

        /**
         * L'image du coeur.
         */
        ImageView rowOffreFavoriteImageView;

        /**
         * Le texte du titre.
         */
        TextView rowOffreTitle;

        /**
         * Le texte de l'avantage "MAX 10%" (à droite dans la zone jaune).
         */
        TextView rowOffreBenefit;

        /**
         * Le texte de la distance.
         */
        TextView rowOffreDistance;
    }

    //endregion
}
