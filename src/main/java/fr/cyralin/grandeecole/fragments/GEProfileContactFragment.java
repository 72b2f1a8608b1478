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
 * Screen for the first or the second contact. Edits go to the web service, and the local profile
 * is updated only from the values the server sends back, as on the phone screen. The address line
 * is the one the details screen shows: Adresse1 for the first contact, Adresse2 for the second.
 */
public class GEProfileContactFragment extends Fragment {

    private Context context;
    private GEActivityInterface activityInterface;

    private GEProfile profile;

    /**
     * Read in construct and saveAction, so setSecondContact must be called before
     * onActivityCreated.
     */
    private boolean secondContact = false;

    private GESFProDisplayRegularEditText profileContactCivilityEditText;
    private GESFProDisplayRegularEditText profileContactFirstnameEditText;
    private GESFProDisplayRegularEditText profileContactLastnameEditText;
    private GESFProDisplayRegularEditText profileContactAddressEditText;
    private GESFProDisplayRegularEditText profileContactPostalCodeEditText;
    private GESFProDisplayRegularEditText profileContactCityEditText;
    private Spinner profileContactCountrySpinner;
    private GESFProDisplayRegularEditText profileContactTelephoneEditText;
    private GESFProDisplayRegularEditText profileContactMobileEditText;

    public GEProfileContactFragment() {

    }

    public void setSecondContact(boolean secondContact) {
        this.secondContact = secondContact;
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
        return inflater.inflate(R.layout.fragment_profile_contact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    private void construct() {
        if(getView() == null)
            return;

        GENavigationBarView profileContactNavigationBarView = getView().findViewById(R.id.profileContactNavigationBarView);
        profileContactCivilityEditText = getView().findViewById(R.id.profileContactCivilityEditText);
        profileContactFirstnameEditText = getView().findViewById(R.id.profileContactFirstnameEditText);
        profileContactLastnameEditText = getView().findViewById(R.id.profileContactLastnameEditText);
        profileContactAddressEditText = getView().findViewById(R.id.profileContactAddressEditText);
        profileContactPostalCodeEditText = getView().findViewById(R.id.profileContactPostalCodeEditText);
        profileContactCityEditText = getView().findViewById(R.id.profileContactCityEditText);
        profileContactCountrySpinner = getView().findViewById(R.id.profileContactCountrySpinner);
        profileContactTelephoneEditText = getView().findViewById(R.id.profileContactTelephoneEditText);
        profileContactMobileEditText = getView().findViewById(R.id.profileContactMobileEditText);

        profileContactNavigationBarView.setTitle(getString(secondContact ? R.string.second_contact : R.string.premier_contact));

        profileContactNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        profileContactNavigationBarView.setOnNavigationBarViewSaveListener(new GENavigationBarView.OnNavigationBarViewSaveListener() {
            @Override
            public void save(GENavigationBarView navigationBarView) {
                saveAction();
            }
        });

        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    /**
     * Server field names, in the order of getValues: "Contact1.*", or "Contact2.*" for the second
     * contact.
     */
    private String[] getFields() {
        String prefix = secondContact ? "Contact2." : "Contact1.";
        return new String[] {prefix + "Civilite", prefix + "Prenom", prefix + "Nom", prefix + (secondContact ? "Adresse2" : "Adresse1"),
                prefix + "CodePostal", prefix + "Ville", prefix + "Pays", prefix + "Telephone", prefix + "Mobile"};
    }

    /**
     * The GEProfileHelper.updateParameters keys the fields of getFields map to.
     */
    private String[] getKeys() {
        String prefix = secondContact ? "contact2" : "contact1";
        return new String[] {prefix + "Civility", prefix + "Firstname", prefix + "Lastname", prefix + (secondContact ? "Address2" : "Address1"),
                prefix + "AddressPostalCode", prefix + "AddressCity", prefix + "AddressCountry", prefix + "Telephone", prefix + "Mobile"};
    }

    /**
     * The profile is kept in a field because saveAction needs its id for the update call.
     */
    private void reloadDatas() {
        profile = GEProfileHelper.getProfile();

        String country = null;
        if(profile != null)
            country = secondContact ? profile.getContact2AddressCountry() : profile.getContact1AddressCountry();

        // The stored country leads the list when the stored countries lack it, so saving without
        // touching the spinner keeps it.
        ArrayList<String> countryNames = new ArrayList<>();
        for(GECountry countryItem : GECountriesHelper.getCountries())
            countryNames.add(countryItem.getName());
        if(country != null && country.length() > 0 && !countryNames.contains(country))
            countryNames.add(0, country);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileContactCountrySpinner.setAdapter(adapter);

        if(profile == null)
            return;

        if(secondContact) {
            profileContactCivilityEditText.setText(profile.getContact2Civility());
            profileContactFirstnameEditText.setText(profile.getContact2Firstname());
            profileContactLastnameEditText.setText(profile.getContact2Lastname());
            profileContactAddressEditText.setText(profile.getContact2Address2());
            profileContactPostalCodeEditText.setText(profile.getContact2AddressPostalCode());
            profileContactCityEditText.setText(profile.getContact2AddressCity());
            profileContactTelephoneEditText.setText(profile.getContact2Telephone());
            profileContactMobileEditText.setText(profile.getContact2Mobile());
        }
        else {
            profileContactCivilityEditText.setText(profile.getContact1Civility());
            profileContactFirstnameEditText.setText(profile.getContact1Firstname());
            profileContactLastnameEditText.setText(profile.getContact1Lastname());
            profileContactAddressEditText.setText(profile.getContact1Address1());
            profileContactPostalCodeEditText.setText(profile.getContact1AddressPostalCode());
            profileContactCityEditText.setText(profile.getContact1AddressCity());
            profileContactTelephoneEditText.setText(profile.getContact1Telephone());
            profileContactMobileEditText.setText(profile.getContact1Mobile());
        }
        profileContactCountrySpinner.setSelection(Math.max(countryNames.indexOf(country), 0));
    }

    private void backAction() {
        if(activityInterface != null) {
            activityInterface.popFragment();
        }
    }

    private String[] getValues() {
        Object country = profileContactCountrySpinner.getSelectedItem();

        return new String[] {
                profileContactCivilityEditText.getText().toString(),
                profileContactFirstnameEditText.getText().toString(),
                profileContactLastnameEditText.getText().toString(),
                profileContactAddressEditText.getText().toString(),
                profileContactPostalCodeEditText.getText().toString(),
                profileContactCityEditText.getText().toString(),
                country != null ? country.toString() : "",
                profileContactTelephoneEditText.getText().toString(),
                profileContactMobileEditText.getText().toString()
        };
    }

    /**
     * Builds {"UpdateParameters":[{"Field":"Contact1.Civilite","Value":…,"Resultat":"OK"},…]}.
     * Every field is always sent, even when empty.
     */
    private void saveAction() {
        if(activityInterface != null)
            activityInterface.showLoader(true);

        final String[] fields = getFields();
        final String[] keys = getKeys();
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
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = GEJSONUtils.getJSONArray(json, "UpdateParameters");
                    // Without an UpdateParameters array in the reply nothing is stored and the
                    // screen stays open.
                    if(jsonArray != null) {

                        JSONObject jsonObject = new JSONObject();
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject updateObject = jsonArray.getJSONObject(i);
                            String field = GEJSONUtils.getStringValue(updateObject, "Field");
                            String value = GEJSONUtils.getStringValue(updateObject, "Value");

                            // As on the phone screen, empty values and unknown fields are skipped.
                            for(int j=0;j<fields.length;j++) {
                                if(value.length() > 0 && field.contentEquals(fields[j]))
                                    GEJSONUtils.setValue(jsonObject, keys[j], value);
                            }
                        }

                        GEProfileHelper.updateParameters(jsonObject);

                        if(activityInterface != null) {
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
