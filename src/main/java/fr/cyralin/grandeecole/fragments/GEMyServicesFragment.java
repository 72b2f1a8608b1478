/*
 * Lists the services from GEServicesHelper grouped under category titles, and opens a tapped
 * service's URL with an ACTION_VIEW intent. reloadDatas sorts the services with
 * GEService.GEServiceComparator and buckets them by category in a HashMap. It then writes the
 * categories in natural string order through a TreeSet, each title followed by its services. Setup
 * runs in onActivityCreated once the view exists, and back navigation goes through the optional
 * GEActivityInterface.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayLightTextView;
import fr.cyralin.grandeecole.helpers.GEServicesHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEService;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GEListItemView;
import fr.cyralin.grandeecole.views.GENavigationBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

public class GEMyServicesFragment extends Fragment {

    /* VARIABLES */
    private Context context;

    /**
     * May stay null; the back request is then skipped.
     */
    private GEActivityInterface activityInterface;

    private LinearLayout myServicesContentLayout;

    /**
     * Cleared and refilled from GEServicesHelper on each reloadDatas.
     */
    private ArrayList<GEService> services = new ArrayList<>();

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    /* EVENTS */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_services, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        construct();
    }

    /* METHODS */
    private void construct() {
        if (getView() == null)
            return;

        // Variables
        GENavigationBarView navigationBarView = (GENavigationBarView)getView().findViewById(R.id.myServicesNavigationBarView);

        myServicesContentLayout = (LinearLayout)getView().findViewById(R.id.myServicesContentLayout);

        // Methods
        navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        // Construct
        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((GEMainActivity)context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    private void reloadDatas() {
        // Services
        services.clear();
        services.addAll(GEServicesHelper.getServices());

        // Sorting before grouping matters: each category list is filled in list order, so services
        // within a category keep the comparator's order.
        Collections.sort(services, new GEService.GEServiceComparator());

        // Services grouped by category
        HashMap<String, ArrayList<GEService>> categories = new HashMap<>();
        for (GEService service : services) {
            String category = service.getCategory();
            ArrayList<GEService> serviceList = categories.get(category);
            // The first service seen in a category creates that category's list.
            if (serviceList == null) {
                serviceList = new ArrayList<>();
                categories.put(category, serviceList);
            }

            serviceList.add(service);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GEService service = (GEService)view.getTag();
                // A row with no service or an empty URL ignores the tap.
                if (service != null && service.getUrl().length() > 0) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(service.getUrl()));
                    startActivity(browserIntent);
                }
            }
        };

        // GEService
        myServicesContentLayout.removeAllViews();
        // The TreeSet orders category names by String natural order, which is case-sensitive, so
        // "Zeta" comes before "alpha". The HashMap's own iteration order is not used.
        for (String category : new TreeSet<>(categories.keySet())) {
            // TitleView
            GESFProDisplayLightTextView categoryTitleTextView = new GESFProDisplayLightTextView(context);
            LinearLayout.LayoutParams categoryTitleTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryTitleTextViewLayoutParams.setMargins(0, GEUtils.getValueFromDP(context, 30), 0, GEUtils.getValueFromDP(context, 10));
            categoryTitleTextView.setLayoutParams(categoryTitleTextViewLayoutParams);
            categoryTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor));
            categoryTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            categoryTitleTextView.setText(category);
            myServicesContentLayout.addView(categoryTitleTextView);

            // GEService
            for (GEService service : categories.get(category)) {
                GEListItemView serviceListItemView = new GEListItemView(context);
                LinearLayout.LayoutParams serviceListItemViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                serviceListItemView.setLayoutParams(serviceListItemViewLayoutParams);
                serviceListItemView.setTag(service);
                // The row shows the service description as its title.
                serviceListItemView.setTitle(service.getDescription());
                serviceListItemView.setOnClickListener(onClickListener);
                myServicesContentLayout.addView(serviceListItemView);
            }
        }
    }

    // ACTIONS
    private void backAction() {
        if (activityInterface != null)
            activityInterface.popFragment();
    }
}
