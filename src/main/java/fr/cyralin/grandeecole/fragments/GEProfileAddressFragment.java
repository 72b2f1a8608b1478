/*
 * Edits the stored postal address and sends it to the web service; the contact screen reuses the
 * whole flow by overriding the protected hooks. onActivityCreated runs construct, which calls
 * constructViews to find the views and wires the back and save buttons. reloadDatas then fills the
 * country spinner and, through reloadTexts, the text fields from the stored profile. saveAction
 * pairs getValues with fields into an UpdateParameters body, and the success callback maps the
 * returned field names back through keys into one object for GEProfileHelper.updateParameters,
 * then pops the screen. fields, keys and the getValues result are index-aligned, so a subclass
 * must keep all three in the same order.
 */
package fr.cyralin.grandeecole.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.helpers.GECountriesHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GECountry;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.utils.GEJSONUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Screen for the stored postal address. Edits go to the web service, and the local profile is
 * updated only from the values the server sends back, as on the phone screen. The contact screen
 * extends it and sets the protected members below.
 */
public class GEProfileAddressFragment extends Fragment {

    /**
     * Server field names and the GEProfileHelper.updateParameters keys they map to, in the order
     * of getValues.
     */
    protected String[] fields = {"Adresse.Ligne1", "Adresse.Ligne2", "Adresse.CodePostal", "Adresse.Ville", "Adresse.Pays"};
    /**
     * keys[i] is the name used to store a returned fields[i]. saveAction reads values[i] and
     * keys[i] for every index of fields, so all three arrays must have the same length.
     */
    protected String[] keys = {"address1", "address2", "addressPostalCode", "addressCity", "addressCountry"};
    /**
     * Read by onCreateView, so a subclass must assign it in its constructor to inflate another
     * layout.
     */
    protected int layout = R.layout.fragment_profile_address;

    private Context context;
    private GEActivityInterface activityInterface;

    /**
     * Null when no profile is stored; the text fields then stay empty and saveAction sends
     * nothing.
     */
    protected GEProfile profile;

    private GESFProDisplayRegularEditText profileAddressAddress1EditText;
    private GESFProDisplayRegularEditText profileAddressAddress2EditText;
    private GESFProDisplayRegularEditText profileAddressPostalCodeEditText;
    private GESFProDisplayRegularEditText profileAddressCityEditText;
    /**
     * Protected so the contact screen can assign its own spinner in constructViews; reloadDatas
     * and getValues use whichever spinner is set.
     */
    protected Spinner countrySpinner;

    public GEProfileAddressFragment() {

    }

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    private void construct() {
        if(getView() == null)
            return;

        // constructViews runs first because the listeners and reloadDatas use the views it finds.
        GENavigationBarView navigationBarView = constructViews();

        navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        navigationBarView.setOnNavigationBarViewSaveListener(new GENavigationBarView.OnNavigationBarViewSaveListener() {
            @Override
            public void save(GENavigationBarView navigationBarView) {
                saveAction();
            }
        });

        // Runs last, once countrySpinner and the text fields have been found.
        reloadDatas();
    }

    /**
     * Finds the views of the layout, countrySpinner included, and returns its navigation bar.
     */
    protected GENavigationBarView constructViews() {
        // getView is not null here, since construct returned early otherwise.
        profileAddressAddress1EditText = getView().findViewById(R.id.profileAddressAddress1EditText);
        profileAddressAddress2EditText = getView().findViewById(R.id.profileAddressAddress2EditText);
        profileAddressPostalCodeEditText = getView().findViewById(R.id.profileAddressPostalCodeEditText);
        profileAddressCityEditText = getView().findViewById(R.id.profileAddressCityEditText);
        countrySpinner = getView().findViewById(R.id.profileAddressCountrySpinner);
        return getView().findViewById(R.id.profileAddressNavigationBarView);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    /**
     * The profile is kept in a field because saveAction needs its id for the update call.
     */
    private void reloadDatas() {
        profile = GEProfileHelper.getProfile();

        // getCountry is only called with a profile, because both it and its override read from
        // profile directly.
        String country = profile != null ? getCountry() : null;

        // The stored country leads the list when the stored countries lack it, so saving without
        // touching the spinner keeps it.
        ArrayList<String> countryNames = new ArrayList<>();
        for(GECountry countryItem : GECountriesHelper.getCountries())
            countryNames.add(countryItem.getName());
        // For example, a stored country missing from the stored list becomes item 0, and every
        // other name shifts down by one.
        if(country != null && country.length() > 0 && !countryNames.contains(country))
            countryNames.add(0, country);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter is set before the null-profile return, so the spinner lists the stored
        // countries even without a profile.
        countrySpinner.setAdapter(adapter);

        if(profile == null)
            return;

        reloadTexts();
        // indexOf gives -1 when the country is null, or is empty and so was not inserted. Math.max
        // turns that into 0, so the first country is selected. A country inserted above is found
        // at index 0.
        countrySpinner.setSelection(Math.max(countryNames.indexOf(country), 0));
    }

    /**
     * The stored country shown by countrySpinner, read once profile is set.
     */
    protected String getCountry() {
        // May be null or empty; reloadDatas handles both cases.
        return profile.getAddressCountry();
    }

    /**
     * Fills the text fields from profile, which is not null here.
     */
    protected void reloadTexts() {
        profileAddressAddress1EditText.setText(profile.getAddress1());
        profileAddressAddress2EditText.setText(profile.getAddress2());
        profileAddressPostalCodeEditText.setText(profile.getAddressPostalCode());
        profileAddressCityEditText.setText(profile.getAddressCity());
    }

    private void backAction() {
        if(activityInterface != null) {
            activityInterface.popFragment();
        }
    }

    /**
     * Returns the form values in the order of fields; the contact screen overrides it with its own
     * nine values.
     */
    protected String[] getValues() {
        // With an empty country list there is no selected item, and the country is sent as an
        // empty string.
        Object country = countrySpinner.getSelectedItem();

        return new String[] {
                profileAddressAddress1EditText.getText().toString(),
                profileAddressAddress2EditText.getText().toString(),
                profileAddressPostalCodeEditText.getText().toString(),
                profileAddressCityEditText.getText().toString(),
                country != null ? country.toString() : ""
        };
    }

    /**
     * Builds {"UpdateParameters":[{"Field":"Adresse.Ligne1","Value":…,"Resultat":"OK"},…]}. Every
     * field is always sent, even when empty.
     */
    private void saveAction() {
        // As on the phone screen, nothing is sent without a stored profile.
        if(profile == null)
            return;

        if(activityInterface != null)
            activityInterface.showLoader(true);

        // values[i] is sent under the name fields[i].
        String[] values = getValues();
        JSONArray parameters = new JSONArray();
        for(int i=0;i<fields.length;i++) {
            JSONObject parameterJson = new JSONObject();
            GEJSONUtils.setValue(parameterJson, "Field", fields[i]);
            GEJSONUtils.setValue(parameterJson, "Value", values[i]);
            GEJSONUtils.setValue(parameterJson, "Resultat", "OK");
            parameters.put(parameterJson);
        }

        JSONObject jsonBody = new JSONObject();
        GEJSONUtils.setValue(jsonBody, "UpdateParameters", parameters);

        GEWebServicesController webservice = new GEWebServicesController();
        webservice.setOnWebServicesControllerUpdateListener(new GEWebServicesController.OnWebServicesControllerUpdateListener() {
            @Override
            public void success(GEWebServicesController controller, String result) {
                if(activityInterface != null)
                    activityInterface.showLoader(false);
                try
                {
                    // A reply that is not a JSON object throws here and shows the error dialog;
                    // the loader has already been hidden above.
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = GEJSONUtils.getJSONArray(json, "UpdateParameters");
                    // Without an UpdateParameters array in the reply nothing is stored and the
                    // screen stays open.
                    if(jsonArray != null) {

                        JSONObject jsonObject = new JSONObject();
                        // Each returned entry is compared with every name in fields, so the order
                        // of the reply does not matter.
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject updateObject = jsonArray.getJSONObject(i);
                            String field = GEJSONUtils.getStringValue(updateObject, "Field");
                            String value = GEJSONUtils.getStringValue(updateObject, "Value");

                            // As on the phone screen, empty values and unknown fields are skipped.
                            for(int j=0;j<fields.length;j++) {
                                // For example, {"Field":"Adresse.Ville","Value":"Lyon"} puts
                                // "Lyon" under addressCity. An entry with an empty Value, or with
                                // a field name outside fields, adds nothing to jsonObject.
                                if(value.length() > 0 && field.contentEquals(fields[j]))
                                    GEJSONUtils.setValue(jsonObject, keys[j], value);
                            }
                        }

                        // Called even when no entry matched, in which case the object passed is
                        // empty.
                        GEProfileHelper.updateParameters(jsonObject);

                        if(activityInterface != null) {
                            // The screen closes only after the returned values have been stored.
                            activityInterface.popFragment();
                        }
                    }
                }
                catch(Exception ignored)
                {
                    showErrorDialog();
                }
            }

            @Override
            public void error(GEWebServicesController controller) {
                if(activityInterface != null)
                    activityInterface.showLoader(false);

                showErrorDialog();
            }
        });

        // Uses the id of the profile loaded in reloadDatas.
        webservice.update(profile.getId(), jsonBody.toString());
    }

    private void showErrorDialog() {
        // Also reached from the success callback when the reply cannot be parsed.
        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        alert.setTitle(getString(R.string.erreur));
        alert.setMessage(getString(R.string.reseau_erreur));
        // The OK button only dismisses the dialog.
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }
}
