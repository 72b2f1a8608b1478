/*
 * Decides at start-up between the home screen and the login screen, based on the stored
 * credentials. It hides the footer. With a saved login and password it logs in through
 * GEWebServicesController and caches a GEProfile built from the result if the result has a
 * positive id and non-empty names. After the reply, success or error, it opens home two seconds
 * later when the host interface is set. Without credentials it opens the login screen after the
 * same two-second delay.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GELoginResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

public class GESplashFragment extends Fragment {

    /**
     * Received in onAttach and used to read the stored credentials and colour the status bar.
     */
    private Context context;
    /**
     * May stay null, which blocks every navigation this fragment triggers.
     */
    private GEActivityInterface activityInterface;

    public GESplashFragment() {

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
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // Binds this fragment's ButterKnife-annotated members to the inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    private void showHome() {
        // Without a view there is nothing to post the delayed task on, and without the host there
        // is nowhere to navigate.
        if(getView() == null || activityInterface == null)
            return;

        // The 2000 ms delay keeps the splash visible for two seconds after the login reply.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                activityInterface.showHomeFragment(true);
            }
        }, 2000);
    }

    private void construct() {
        if(getView() == null)
            return;

        // The footer is hidden while the splash is on screen.
        if(activityInterface != null)
            activityInterface.showFooter(false);

        String login = GEDataUtils.getLogin(context);
        String password = GEDataUtils.getPassword(context);

        // Both values must be non-null and non-empty; otherwise the login screen is shown instead.
        if(login != null && login.length() > 0 && password != null && password.length() > 0){

            if(activityInterface != null)
                activityInterface.showLoader(true);

            GEWebServicesController webservice = new GEWebServicesController();
            webservice.setOnWebServicesControllerLoginListener(new GEWebServicesController.OnWebServicesControllerLoginListener() {
                @Override
                public void success(GEWebServicesController controller, GELoginResult loginResult) {
                    if(activityInterface != null)
                        activityInterface.showLoader(false);

                    if(activityInterface != null && loginResult != null) {
                        // An id of 0 or an empty first or last name leaves the helper's profile
                        // untouched, yet home is still shown.
                        if (loginResult.getId() > 0 && loginResult.getFirstname().length() > 0 && loginResult.getLastname().length() > 0) {
                            GEProfileHelper.setProfile(new GEProfile(loginResult));
                        }
                    }

                    // Called even when the result was rejected above.
                    showHome();
                }

                @Override
                public void error(GEWebServicesController controller) {
                    // A failed login also goes home, without storing a profile.
                    if(activityInterface != null) {
                        activityInterface.showLoader(false);
                        showHome();
                    }
                }
            });
            // The listener is registered before login is called so the reply reaches it.
            webservice.login(login, password);
        }
        else {
            // The host is checked when the delayed task runs, not when it is posted.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(activityInterface != null) {
                        activityInterface.showLoginFragment();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }
}
