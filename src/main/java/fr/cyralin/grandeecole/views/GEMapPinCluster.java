/*
 * Builds a marker that always inflates the cluster layout and writes its count into the picto text
 * view. It shows the same layout and text as the cluster case of GEMapPin.
 */
package fr.cyralin.grandeecole.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;

public class GEMapPinCluster extends RelativeLayout {

    //Models
    private int count;

    //Activity
    private Activity activity;

    //Views
    private TextView mapPinPictoTextView;

    public GEMapPinCluster(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Requires an Activity context. With this constructor count keeps its default of 0, so the
        // marker displays 0.
        activity = (Activity) context;

        construct();
    }

    public GEMapPinCluster(Activity activity, int count) {
        super(activity);

        this.activity = activity;
        this.count = count;

        construct();
    }

    protected void construct() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Inflate views
        inflater.inflate(R.layout.view_map_pin_cluster, this, true);

        //Update count
        mapPinPictoTextView = (TextView) findViewById(R.id.mapPinPictoTextView);
        mapPinPictoTextView.setText(String.valueOf(count));
    }
}
