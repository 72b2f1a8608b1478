/*
 * Loads the password recovery page into a WebView after refreshing the stored links from the web
 * service. onActivityCreated runs construct, which finds the navigation bar and the WebView, hides
 * the footer and starts the fetch. The success callback turns each result into a GEUrlWebView and
 * stores them through GEUrlWebViewHelper, then reloadDatas reads the recovery link back from that
 * store and loads it. The activity interface is optional: when it is null, the loader, footer and
 * back actions are all skipped, so setActivityInterface must come before onActivityCreated.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.util.ArrayList;

/**
 * Shows the password recovery page in a WebView. The links are fetched again here, since the user
 * has not logged in yet and none may be stored.
 */
public class GEForgotPasswordFragment extends Fragment {

    /**
     * Set in onAttach; onResume casts it to GEMainActivity and the error toast is shown with it.
     */
    private Context context;

    private GEActivityInterface activityInterface;
    /**
     * Kept in a field because the fetch callback loads the page into it after construct has
     * returned.
     */
    private WebView forgotPasswordWebView;

    public GEForgotPasswordFragment() {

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
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    private void construct() {
        // With no view there is nothing to wire, and no fetch is started.
        if(getView() == null)
            return;

        GENavigationBarView forgotPasswordNavigationBarView = getView().findViewById(R.id.forgotPasswordNavigationBarView);
        forgotPasswordWebView = getView().findViewById(R.id.forgotPasswordWebView);

        forgotPasswordNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });
        // With a WebViewClient set, links tapped in the page open inside this WebView instead of
        // being handed to another app.
        forgotPasswordWebView.setWebViewClient(new WebViewClient());

        // Like the login screen it comes from, this screen has no footer.
        if(activityInterface != null)
            activityInterface.showFooter(false);

        // Started last, once forgotPasswordWebView is assigned, since the success callback reaches
        // it through reloadDatas.
        getUrlWebViews();
    }

    @Override
    public void onResume() {
        // The cast throws a ClassCastException if the host activity is not a GEMainActivity.
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    /**
     * The loader shown here is hidden in both callbacks. The page is loaded from the stored link
     * once the fetched ones are stored.
     */
    private void getUrlWebViews() {
        if(activityInterface != null)
            activityInterface.showLoader(true);

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetUrlWebViewListener(new GEWebServicesController.OnWebServicesControllerGetUrlWebViewListener() {
            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEUrlWebViewResult> arrayList) {
                if(activityInterface != null)
                    activityInterface.showLoader(false);

                ArrayList<GEUrlWebView> urlWebViews = new ArrayList<>();
                for(GEUrlWebViewResult urlWebViewResult : arrayList)
                    urlWebViews.add(new GEUrlWebView(urlWebViewResult));

                // reloadDatas runs even when the fetched list is empty, and then loads whatever
                // recovery link was already stored, if any.
                GEUrlWebViewHelper.addOrUpdateUrlWebViews(urlWebViews);

                reloadDatas();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                if(activityInterface != null)
                    activityInterface.showLoader(false);

                // Nothing retries and the WebView stays blank; the user can only go back.
                Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
            }
        });
        // The code is lowercased before it is sent, so "FR" becomes "fr".
        webServicesController.getUrlWebView(GEUtils.languageCode.toLowerCase());
    }

    /**
     * Nothing is loaded when no recovery URL is stored or it is empty.
     */
    private void reloadDatas() {
        GEUrlWebView urlWebView = GEUrlWebViewHelper.getUrlWebViewForgotPassword();

        if(urlWebView != null && urlWebView.getUrl().length() > 0)
            forgotPasswordWebView.loadUrl(urlWebView.getUrl());
    }

    private void backAction() {
        if(activityInterface != null) {
            activityInterface.popFragment();
        }
    }
}
