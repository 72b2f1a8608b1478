/*
 * Shows the cached profile's landline and mobile numbers in two editable fields and sends changes
 * to the web service. onCreateView inflates the layout, then onActivityCreated runs construct,
 * which binds the views, wires the navigation bar's back and save buttons and fills the fields
 * from GEProfileHelper. Saving builds an UpdateParameters array of Field/Value entries and posts
 * it under the cached profile's id. On success the numbers echoed by the server are handed to
 * GEProfileHelper and the fragment is popped. A failed request or a reply that throws while
 * parsing shows a network error dialog and keeps the screen open.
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

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.utils.GEJSONUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import org.json.JSONArray;
import org.json.JSONObject;

public class GEProfilePhoneFragment extends Fragment {

    /**
     * Received in onAttach; onResume casts it to GEMainActivity to reach the window, so the host
     * must be that activity.
     */
    private Context context;
    /**
     * Host callbacks for navigation and the loader; it may stay null, so every use is guarded.
     */
    private GEActivityInterface activityInterface;

    /**
     * Read in reloadDatas; its id addresses the update request in saveAction.
     */
    private GEProfile profile;

    private GESFProDisplayRegularEditText profilePhonePhoneEditText;
    private GESFProDisplayRegularEditText profilePhoneMobileEditText;

    public GEProfilePhoneFragment() {

    }

    /**
     * The host sets this before the fragment is shown; without it the back, save and loader calls
     * do nothing.
     */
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
        // Inflated without attaching, because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_profile_phone, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fields are looked up here because the fragment's view already exists at this point.
        construct();
    }

    private void construct() {
        // Without a view there are no fields to bind, so the listeners and data are skipped too.
        if(getView() == null)
            return;

        GENavigationBarView profilePhoneNavigationBarView = getView().findViewById(R.id.profilePhoneNavigationBarView);
        profilePhonePhoneEditText = getView().findViewById(R.id.profilePhonePhoneEditText);
        profilePhoneMobileEditText = getView().findViewById(R.id.profilePhoneMobileEditText);

        profilePhoneNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        profilePhoneNavigationBarView.setOnNavigationBarViewSaveListener(new GENavigationBarView.OnNavigationBarViewSaveListener() {
            @Override
            public void save(GENavigationBarView navigationBarView) {
                saveAction();
            }
        });

        // Runs last, once both fields are bound, so setText never reaches an unbound field.
        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    private void reloadDatas() {
        // A null result leaves both fields as inflated and keeps profile null, which makes
        // saveAction return early.
        profile = GEProfileHelper.getProfile();

        if(profile == null)
            return;

        profilePhonePhoneEditText.setText(profile.getTelephone());
        profilePhoneMobileEditText.setText(profile.getMobile());
    }

    /**
     * Only pops the fragment, so edits that were not saved are dropped.
     */
    private void backAction() {
        if(activityInterface != null) {
            activityInterface.popFragment();
        }
    }

    private void saveAction() {
        // With no stored profile there is no id to send the update with, so nothing is sent.
        if(profile == null)
            return;

        // The loader is shown before the request and hidden again in both the success and the
        // error callback.
        if(activityInterface != null)
            activityInterface.showLoader(true);

        // Both numbers are always sent, even when unchanged or empty; typing 123 as the landline
        // yields {Field: Telephone.Numero, Value: 123, Resultat: OK}.
        JSONArray values = new JSONArray();

        JSONObject phoneJson = new JSONObject();
        GEJSONUtils.setValue(phoneJson, "Field", "Telephone.Numero");
        GEJSONUtils.setValue(phoneJson, "Value", profilePhonePhoneEditText.getText().toString());
        GEJSONUtils.setValue(phoneJson, "Resultat", "OK");
        values.put(phoneJson);

        JSONObject mobileJson = new JSONObject();
        GEJSONUtils.setValue(mobileJson, "Field", "Mobile.Numero");
        GEJSONUtils.setValue(mobileJson, "Value", profilePhoneMobileEditText.getText().toString());
        GEJSONUtils.setValue(mobileJson, "Resultat", "OK");
        values.put(mobileJson);

        JSONObject jsonBody = new JSONObject();
        // Body shape is {"UpdateParameters": [landline entry, mobile entry]}.
        GEJSONUtils.setValue(jsonBody, "UpdateParameters", values);

        GEWebServicesController webservice = new GEWebServicesController();
        webservice.setOnWebServicesControllerUpdateListener(new GEWebServicesController.OnWebServicesControllerUpdateListener() {
            @Override
            public void success(GEWebServicesController controller, String result) {
                if(activityInterface != null)
                    activityInterface.showLoader(false);
                try
                {
                    JSONObject json = new JSONObject(result);
                    // If the reply has no UpdateParameters array, nothing is stored, no alert is
                    // shown and the screen stays open.
                    JSONArray jsonArray = GEJSONUtils.getJSONArray(json, "UpdateParameters");
                    if(jsonArray != null) {

                        // Collects the confirmed numbers under the profile keys telephone and
                        // mobile.
                        JSONObject jsonObject = new JSONObject();
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject updateObject = jsonArray.getJSONObject(i);
                            String field = GEJSONUtils.getStringValue(updateObject, "Field");
                            String value = GEJSONUtils.getStringValue(updateObject, "Value");

                            // Entries with an empty field or value are skipped, and field names
                            // other than the two numbers are ignored.
                            if(field.length() > 0 && value.length() > 0) {
                                if(field.contentEquals("Telephone.Numero")) {
                                    GEJSONUtils.setValue(jsonObject, "telephone", value);
                                }
                                else if(field.contentEquals("Mobile.Numero")) {
                                    GEJSONUtils.setValue(jsonObject, "mobile", value);
                                }
                            }
                        }

                        // Only keys found in the reply are passed on; a reply holding just a
                        // Mobile.Numero entry with value 0600 yields {mobile: 0600}.
                        GEProfileHelper.updateParameters(jsonObject);

                        if(activityInterface != null) {
                            // The screen is left only after the reply has been handled.
                            activityInterface.popFragment();
                        }
                    }
                }
                catch(Exception ignored)
                {
                    // Any exception while parsing the reply gets the same network error dialog as
                    // a failed request.
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle(getString(R.string.erreur));
                    alert.setMessage(getString(R.string.reseau_erreur));
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        // No action is needed; the neutral button only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert.show();
                }
            }

            @Override
            public void error(GEWebServicesController controller) {
                if(activityInterface != null)
                    activityInterface.showLoader(false);

                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                alert.setTitle(getString(R.string.erreur));
                alert.setMessage(getString(R.string.reseau_erreur));
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.show();
            }
        });

        // The listener is registered above before update is called, so the callbacks are in place
        // when the reply arrives.
        webservice.update(profile.getId(), jsonBody.toString());
    }
}
