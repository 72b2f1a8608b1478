/*
 * Builds a map marker whose content depends on the model it was created with. That can be an
 * agency pin, an offer pin tinted by access condition with a remotely loaded thumbnail, or a
 * cluster pin showing a count. Each constructor stores its model and then calls construct, which
 * picks the layout and fills it. The getters let map code recover the model behind a marker; the
 * setters only replace the field and do not rebuild the view.
 */
package fr.cyralin.grandeecole.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.models.GEAgence;
import fr.cyralin.grandeecole.models.GEOffre;

public class GEMapPin extends RelativeLayout {

    //Models
    private GEAgence agence;
    private GEOffre offre;
    private int count;

    //Activity
    private Activity activity;

    //Views
    private TextView mapPinPictoTextView;

    public GEMapPin(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout constructor requires an Activity context; any other context makes this cast
        // throw.
        activity = (Activity) context;

        construct();
    }

    public GEMapPin(Activity activity, GEAgence agence) {
        super(activity);

        this.activity = activity;
        this.agence = agence;

        construct();
    }

    public GEMapPin(Activity activity, GEOffre offre) {
        super(activity);

        this.activity = activity;
        this.offre = offre;

        construct();
    }

    public GEMapPin(Activity activity, int count) {
        super(activity);

        this.activity = activity;
        this.count = count;
        // With offre null here, construct takes the cluster branch whenever count is above zero.
        this.offre = null;

        construct();
    }

    protected void construct() {
        // The layout is chosen by checking agence, then offre, then count. With none set, for
        // instance count 0 and no model, nothing is inflated and the pin stays empty.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Inflate views
        if(agence != null) {
            inflater.inflate(R.layout.view_map_pin, this, true);
        }
        else if (offre != null) {
            inflater.inflate(R.layout.view_map_pin_offre, this, true);
        }
        else if (count > 0) {
            inflater.inflate(R.layout.view_map_pin_cluster, this, true);
        }

        //For Offers
        if(offre != null) {
            ImageView pinImageView = (ImageView) findViewById(R.id.mapPinImageView);
            ImageView pictoImageView = (ImageView) findViewById(R.id.mapPinPictoImageView);

            // An access condition of exactly presentation gets the pin_offre image; every other
            // value gets the blue variant.
            if(offre.getAccessCondition().contentEquals("presentation")) {
                pinImageView.setImageResource(R.drawable.pin_offre);
            } else {
                pinImageView.setImageResource(R.drawable.pin_offre_blue);
            }

            if(!offre.getThumbnail().equals("")) {
                if (offre.getThumbnail().length() > 0) {
                    // Picasso fetches the thumbnail URL asynchronously and sets it on the picto
                    // image view when it arrives.
                    Picasso.get().load(offre.getThumbnail()).into(pictoImageView);
                } else {
                    pictoImageView.setImageResource(android.R.color.white);
                }
            }
        }
        //For Cluster
        else if(count > 0)
        {
            //Update count
            mapPinPictoTextView = (TextView) findViewById(R.id.mapPinPictoTextView);
            mapPinPictoTextView.setText(String.valueOf(count));
        }
    }

    //Getters / Setters
    public GEAgence getAgence() {
        return agence;
    }

    public void setAgence(GEAgence agence) {
        this.agence = agence;
    }

    public GEOffre getOffre() {
        return offre;
    }

    public void setOffre(GEOffre offre) {
        this.offre = offre;
    }
}
