/*
 * Changes the account password through the web service. onActivityCreated runs construct, which
 * finds the two password fields and wires the back and save buttons. saveAction checks the fields,
 * encrypts the password with GEUtils.encryptRSAToString and sends it as the single MotDePasse
 * entry of an UpdateParameters body for the stored profile's id. A reply carrying the
 * UpdateParameters array makes GEDataUtils.setPassword store the encrypted text and pops the
 * screen. A failed call or an unparsable reply shows the network error dialog and keeps the screen
 * open.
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
import android.widget.Toast;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEJSONUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen changing the password. The new password is sent RSA-encrypted, and the stored credentials
 * take that encrypted form once the server has answered.
 */
public class GEProfileSecurityFragment extends Fragment {

    private Context context;
    /**
     * Set through setActivityInterface; when it is null, the loader, the back action and the
     * closing after success do nothing.
     */
    private GEActivityInterface activityInterface;

    /**
     * Read only in saveAction; nothing is prefilled.
     */
    private GESFProDisplayRegularEditText profileSecurityPasswordEditText;
    private GESFProDisplayRegularEditText profileSecurityConfirmationEditText;

    public GEProfileSecurityFragment() {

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
        return inflater.inflate(R.layout.fragment_profile_security, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    private void construct() {
        // With no view, the buttons stay unwired.
        if(getView() == null)
            return;

        GENavigationBarView profileSecurityNavigationBarView = getView().findViewById(R.id.profileSecurityNavigationBarView);
        profileSecurityPasswordEditText = getView().findViewById(R.id.profileSecurityPasswordEditText);
        profileSecurityConfirmationEditText = getView().findViewById(R.id.profileSecurityConfirmationEditText);

        profileSecurityNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        profileSecurityNavigationBarView.setOnNavigationBarViewSaveListener(new GENavigationBarView.OnNavigationBarViewSaveListener() {
            @Override
            public void save(GENavigationBarView navigationBarView) {
                saveAction();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    /**
     * Leaves without saving; the typed passwords are discarded with the screen.
     */
    private void backAction() {
        if(activityInterface != null) {
            activityInterface.popFragment();
        }
    }

    /**
     * Both fields must be filled and equal. Builds
     * {"UpdateParameters":[{"Field":"MotDePasse","Value":<encrypted>,"Resultat":"OK"}]}.
     */
    private void saveAction() {
        String password = profileSecurityPasswordEditText.getText().toString();

        // Emptiness is checked before equality. For example, "abc" with an empty confirmation
        // gives the fill-all-fields toast, while "abc" with "abd" gives the mismatch toast.
        if(password.length() == 0 || profileSecurityConfirmationEditText.getText().length() == 0) {
            Toast.makeText(context, getString(R.string.tous_les_champs_doivent_etre_renseignes), Toast.LENGTH_LONG).show();
            return;
        }
        // contentEquals compares every character, so case and spaces count: "abc " does not match
        // "abc".
        if(!password.contentEquals(profileSecurityConfirmationEditText.getText().toString())) {
            Toast.makeText(context, getString(R.string.les_mots_de_passe_ne_correspondent_pas), Toast.LENGTH_LONG).show();
            return;
        }

        GEProfile profile = GEProfileHelper.getProfile();
        // As on the phone screen, nothing is sent without a stored profile.
        if(profile == null)
            return;
        // The same encrypted text is sent and, after the reply, stored for the next login.
        final String encryptedPassword = GEUtils.encryptRSAToString(password);

        // The loader is shown only after the checks and the profile lookup pass, so an early
        // return never leaves it visible.
        if(activityInterface != null)
            activityInterface.showLoader(true);

        // The body lists only the MotDePasse field.
        JSONArray values = new JSONArray();

        JSONObject passwordJson = new JSONObject();
        GEJSONUtils.setValue(passwordJson, "Field", "MotDePasse");
        GEJSONUtils.setValue(passwordJson, "Value", encryptedPassword);
        GEJSONUtils.setValue(passwordJson, "Resultat", "OK");
        values.put(passwordJson);

        JSONObject jsonBody = new JSONObject();
        GEJSONUtils.setValue(jsonBody, "UpdateParameters", values);

        GEWebServicesController webservice = new GEWebServicesController();
        webservice.setOnWebServicesControllerUpdateListener(new GEWebServicesController.OnWebServicesControllerUpdateListener() {
            @Override
            public void success(GEWebServicesController controller, String result) {
                // Hidden before parsing, so the catch below does not leave it on screen.
                if(activityInterface != null)
                    activityInterface.showLoader(false);
                try
                {
                    // As on the phone screen, a reply without the UpdateParameters array changes
                    // nothing and keeps the screen open.
                    if(GEJSONUtils.getJSONArray(new JSONObject(result), "UpdateParameters") != null) {
                        // Stored only after a confirmed reply, so after an error the stored
                        // credentials keep the previous password.
                        GEDataUtils.setPassword(context, encryptedPassword);

                        if(activityInterface != null) {
                            activityInterface.popFragment();
                        }
                    }
                }
                catch(Exception ignored)
                {
                    // Reached when the reply is not a JSON object, among other exceptions, with
                    // the loader already hidden.
                    showErrorDialog();
                }
            }

            @Override
            public void error(GEWebServicesController controller) {
                if(activityInterface != null)
                    activityInterface.showLoader(false);

                // On a failed call nothing is stored and the screen stays open for another try.
                showErrorDialog();
            }
        });

        // The id comes from the profile read during this call, not from a field.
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
