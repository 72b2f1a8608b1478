/*
 * Shows a login form for email and password, checks that both are filled, and sends them to the
 * web service with the password passed through GEUtils.encryptRSAToString. When the login is
 * accepted, it stores the email and the encrypted password through GEDataUtils and records a
 * GEProfile. It then fetches the web-view URL list for the current language before asking the host
 * to show the terms and conditions screen. When the login is rejected or fails, it clears any
 * stored credentials and shows a toast. The host is reached only through the optional
 * GEActivityInterface, and views are looked up in onActivityCreated, once the layout exists.
 */
package fr.cyralin.grandeecole.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.models.retrofit.GELoginResult;
import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.util.ArrayList;

public class GELoginFragment extends Fragment {

    /* VARIABLES */
    private Context context;

    /**
     * Set by the host through setActivityInterface and may stay null, so every footer, loader and
     * navigation request checks it first and is skipped when it is absent.
     */
    private GEActivityInterface activityInterface;

    /**
     * Assigned in construct(); onClickConnection and the success callback both read the typed text
     * from these two fields.
     */
    private GESFProDisplayRegularEditText loginEmailEditText;
    private GESFProDisplayRegularEditText loginPasswordEditText;

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    /* EVENTS */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for toasts, resources and keyboard hiding, and cast to Activity and GEMainActivity
        // elsewhere, so the host is expected to be that activity.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The binding is made here, but the views used below are looked up by hand in construct().
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() returns the inflated layout that construct()
        // searches.
        construct();
    }

    /* METHODS */
    private void construct() {
        // Without a view there is nothing to look up or wire, so the whole setup is skipped.
        if (getView() == null)
            return;

        // Variables
        loginEmailEditText = (GESFProDisplayRegularEditText)getView().findViewById(R.id.loginEmailEditText);

        loginPasswordEditText = (GESFProDisplayRegularEditText)getView().findViewById(R.id.loginPasswordEditText);

        GESFProDisplayRegularTextView loginConnectionTextView = (GESFProDisplayRegularTextView)getView().findViewById(R.id.loginConnectionTextView);

        GESFProDisplayRegularTextView loginForgotPasswordTextView = (GESFProDisplayRegularTextView)getView().findViewById(R.id.loginForgotPasswordTextView);

        // Methods
        loginConnectionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickConnection();
            }
        });

        loginForgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickForgotPassword();
            }
        });

        // Enter on the password field only hides the keyboard and returns true to consume the key,
        // so it does not submit; connecting still needs a tap on the connection button.
        loginPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down event is handled; the matching key-up falls through and
                // returns false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            GEUtils.hideKeyboard(context, loginPasswordEditText);
                            return true;

                        default:
                            break;
                    }
                }

                // Any other key or action is left to the field's default handling.
                return false;
            }
        });

        // Construct
        if (activityInterface != null)
            activityInterface.showFooter(false);

        // Builds a blue rounded background in code, with a corner radius of 4dp converted to
        // pixels by GEUtils.getValueFromDP.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, R.color.blue));
        drawable.setCornerRadius(GEUtils.getValueFromDP(context, 4));
        loginConnectionTextView.setBackgroundDrawable(drawable);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((GEMainActivity)context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    /**
     * Called only after an accepted login, while the loader is still visible. Both callbacks hide
     * the loader. On success, any returned entries are converted to GEUrlWebView models and saved,
     * and the terms screen is shown even when the list is null. On error, a retry toast is shown
     * and the flow stops on the login screen.
     */
    private void getUrlWebViews() {
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetUrlWebViewListener(new GEWebServicesController.OnWebServicesControllerGetUrlWebViewListener() {
            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEUrlWebViewResult> arrayList) {
                if (activityInterface != null)
                    activityInterface.showLoader(false);

                // Vérification
                if (arrayList != null) {
                    ArrayList<GEUrlWebView> urlWebViews = new ArrayList<>();
                    for (GEUrlWebViewResult urlWebViewResult : arrayList)
                        urlWebViews.add(new GEUrlWebView(urlWebViewResult));

                    GEUrlWebViewHelper.addOrUpdateUrlWebViews(urlWebViews);
                }

                if (activityInterface != null)
                    activityInterface.showTermsConditionsFragment(true);
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                if (activityInterface != null)
                    activityInterface.showLoader(false);

                Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
            }
        });
        // The language code is lower-cased before the request, so "FR" is sent as "fr".
        webServicesController.getUrlWebView(GEUtils.languageCode.toLowerCase());
    }

    /* ACTIONS */
    public void onClickForgotPassword() {
        // Hides the keyboard before the forgot-password screen replaces this one.
        GEUtils.hideKeyboard((Activity)context);

        if (activityInterface != null)
            activityInterface.showForgotPasswordFragment();
    }

    /**
     * Validates the fields, then logs in. For example, an empty email gives the all-fields toast;
     * no loader is shown and no request is sent. When both fields are filled, the loader appears
     * and stays up through getUrlWebViews on success.
     */
    public void onClickConnection() {
        GEUtils.hideKeyboard((Activity)context);

        // Vérification
        String errorString = "";

        // Both checks give the same message; the email is tested first, so only one message is
        // ever set.
        if (loginEmailEditText.getText().length() == 0)
            errorString = getString(R.string.tous_les_champs_doivent_etre_renseignes);
        else if (loginPasswordEditText.getText().length() == 0)
            errorString = getString(R.string.tous_les_champs_doivent_etre_renseignes);

        if (errorString.length() > 0)
            Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
        else {
            // On success this loader is not hidden here; it is hidden later by getUrlWebViews'
            // callbacks.
            if (activityInterface != null)
                activityInterface.showLoader(true);

            // Connexion
            GEWebServicesController webServicesController = new GEWebServicesController();
            webServicesController.setOnWebServicesControllerLoginListener(new GEWebServicesController.OnWebServicesControllerLoginListener() {
                @Override
                public void success(GEWebServicesController webServicesController, GELoginResult loginResult) {
                    // A missing result, a non-positive id or an empty first or last name is
                    // treated as rejected credentials. The stored login and password are cleared
                    // in that case.
                    if (loginResult == null ||
                            loginResult.getId() <= 0 ||
                            loginResult.getFirstname().length() == 0 ||
                            loginResult.getLastname().length() == 0) {
                        if (activityInterface != null)
                            activityInterface.showLoader(false);

                        GEDataUtils.removeLogin(context);
                        GEDataUtils.removePassword(context);

                        Toast.makeText(context, getString(R.string.veuillez_verifier_vos_identifiants), Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Identifiants
                        GEDataUtils.setLogin(context, loginEmailEditText.getText().toString());
                        // The stored password is the encrypted string, the same form that was sent
                        // to the server, not the typed text.
                        GEDataUtils.setPassword(context, GEUtils.encryptRSAToString(loginPasswordEditText.getText().toString()));

                        // Profil
                        GEProfileHelper.setProfile(new GEProfile(loginResult));

                        // URLWebView
                        getUrlWebViews();
                    }
                }

                @Override
                public void error(GEWebServicesController webServicesController) {
                    if (activityInterface != null)
                        activityInterface.showLoader(false);

                    // A request error clears the stored login and password, just as a rejected
                    // login does, but the toast asks the user to retry later.
                    GEDataUtils.removeLogin(context);
                    GEDataUtils.removePassword(context);

                    Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                }
            });
            // The password leaves the form only in the form returned by
            // GEUtils.encryptRSAToString.
            webServicesController.login(loginEmailEditText.getText().toString(), GEUtils.encryptRSAToString(loginPasswordEditText.getText().toString()));
        }
    }
}
