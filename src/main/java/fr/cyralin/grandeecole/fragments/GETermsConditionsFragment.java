/*
 * Displays the terms and conditions page in a WebView and, when mustValidate is set, an accept
 * button on the navigation bar that opens the home screen. construct binds the bar and the WebView
 * and wires back to pop the fragment and accept to go home. It turns off the WebView cache so each
 * load comes from the network and then loads the terms address from GEUrlWebViewHelper when one is
 * set.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.views.GENavigationBarView;

public class GETermsConditionsFragment extends Fragment {

    /**
     * Received in onAttach; onResume casts it to GEMainActivity to colour the status bar.
     */
    private Context context;

    private GEActivityInterface activityInterface;
    private WebView termsConditionsWebView;

    /**
     * Read only once in construct, so setMustValidate has to be called before the view is built to
     * affect the accept button.
     */
    private boolean mustValidate = false;

    public GETermsConditionsFragment() {

    }

    public void setMustValidate(boolean mustValidate) {
        this.mustValidate = mustValidate;
    }

    /**
     * Set by the host before showing; without it back and accept do nothing.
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
        return inflater.inflate(R.layout.fragment_terms_conditions, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists, so both views can be found.
        construct();
    }

    private void construct() {
        if(getView() == null)
            return;

        GENavigationBarView termsConditionsNavigationBarView = getView().findViewById(R.id.termsConditionsNavigationBarView);
        termsConditionsWebView = getView().findViewById(R.id.termsConditionsWebView);

        termsConditionsNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        // Shows the accept button only when validation is required.
        termsConditionsNavigationBarView.showAcceptButton(mustValidate);

        // Registered even when the button is hidden.
        termsConditionsNavigationBarView.setOnNavigationBarViewAcceptListener(new GENavigationBarView.OnNavigationBarViewAcceptListener() {
            @Override
            public void accept(GENavigationBarView navigationBarView) {
                acceptAction();
            }
        });

        // Keeps link navigation inside this view rather than in an external browser.
        termsConditionsWebView.setWebViewClient(new WebViewClient());
        // No app cache plus LOAD_NO_CACHE make every load fetch the page from the network instead
        // of a stored copy.
        termsConditionsWebView.getSettings().setAppCacheEnabled(false);
        termsConditionsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    private void reloadDatas() {
        GEUrlWebView urlWebView = GEUrlWebViewHelper.getUrlWebViewCGU();

        // Nothing is loaded when no terms address is set or it is empty.
        if(urlWebView != null && urlWebView.getUrl().length() > 0) {
            try {
                termsConditionsWebView.loadUrl(urlWebView.getUrl());
            } catch (Exception ignored) {
                termsConditionsWebView.loadUrl(null);
            }
        }
    }

    /**
     * Pops this fragment through the host.
     */
    private void backAction() {
        if(activityInterface != null) {
            activityInterface.popFragment();
        }
    }

    /**
     * Accepting opens home via showHomeFragment(true); nothing about the acceptance is stored by
     * this fragment.
     */
    private void acceptAction() {
        if(activityInterface != null) {
            activityInterface.showHomeFragment(true);
        }
    }
}
