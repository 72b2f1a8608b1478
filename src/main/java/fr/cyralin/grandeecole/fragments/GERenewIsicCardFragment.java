/*
 * Opens the ISIC card renewal page in an embedded WebView, with the current profile's id attached
 * to the address. construct binds the navigation bar and WebView, sets a plain WebViewClient and
 * calls reloadDatas. reloadDatas takes the renew address from GEUrlWebViewHelper and appends the
 * id, encrypted by GEUtils.encryptRSAToString and URL-encoded. Nothing is loaded when there is no
 * cached profile or the renew address is missing or empty, and back pops the fragment.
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

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;

import java.net.URLEncoder;

public class GERenewIsicCardFragment extends Fragment {

    /**
     * Received in onAttach; onResume casts it to GEMainActivity to colour the status bar.
     */
    private Context context;

    private GEActivityInterface activityInterface;
    /**
     * Kept as a field because onResume sets its title each time the fragment resumes.
     */
    private GENavigationBarView renewIsicCardNavigationBarView;
    private WebView renewIsicCardWebView;

    public GERenewIsicCardFragment() {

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
        return inflater.inflate(R.layout.fragment_renew_isic_card, container, false);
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

        renewIsicCardNavigationBarView = getView().findViewById(R.id.renewIsicCardNavigationBarView);
        renewIsicCardWebView = getView().findViewById(R.id.renewIsicCardWebView);

        renewIsicCardNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });
        // With a WebViewClient set, links open inside this view instead of being handed to an
        // external browser.
        renewIsicCardWebView.setWebViewClient(new WebViewClient());
        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on construct having bound the bar in onActivityCreated, which runs before
        // onResume.
        renewIsicCardNavigationBarView.setTitle(getString(R.string.carte_isic_physique));
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    private void reloadDatas() {
        GEProfile profile = GEProfileHelper.getProfile();

        if(profile == null)
            return;

        GEUrlWebView urlWebView = GEUrlWebViewHelper.getUrlWebViewRenew();

        // Skips loading when no renew address is available or it is empty.
        if(urlWebView != null && urlWebView.getUrl().length() > 0) {
            try {
                // A base address B becomes B?IdA= followed by the encoded, encrypted id.
                String url = urlWebView.getUrl() + "?IdA=";
                // The id is turned into text, encrypted, then URL-encoded as UTF-8 so characters
                // reserved in a query string are sent intact.
                url += URLEncoder.encode(GEUtils.encryptRSAToString(String.valueOf(profile.getId())), "utf-8");
                renewIsicCardWebView.loadUrl(url);
            } catch (Exception ignored) {
                renewIsicCardWebView.loadUrl(null);
            }
        }
    }

    private void backAction() {
        if(activityInterface != null) {
            activityInterface.popFragment();
        }
    }
}
