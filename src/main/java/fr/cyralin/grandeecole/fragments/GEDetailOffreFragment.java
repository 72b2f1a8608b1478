/*
 * Shows one offer: a navigation bar titled with the offer, a WebView loading the offer's link, and
 * buttons to share it by Facebook, Twitter or email. The host must call setOffre before the
 * activity is created, because onActivityCreated reads the offer at once; setActivityInterface is
 * needed for back to do anything. onActivityCreated wires every view and listener, onResume
 * colours the status bar, and a posted runnable measures the space below the window's top bars
 * into the size fields.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEOffre;
import fr.cyralin.grandeecole.views.GENavigationBarView;

public class GEDetailOffreFragment extends Fragment {

    /**
     * Stays null until setOffre; the title and link are read from it in onActivityCreated and in
     * each share action, so it must be set first.
     */
    private GEOffre offre = null;
    /**
     * Display height minus everything above the content view, in pixels; written by resizeFragment
     * once layout has run and zero before that.
     */
    private int heightFragment;
    private int widthFragment;
    /**
     * Receives the pop request when the bar's back button is pressed; while it is null, back does
     * nothing.
     */
    private GEActivityInterface activityInterface;

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    // ROOT VIEW

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_detail_offre, null);
        ButterKnife.bind(this, view);
        return view;
    }

    // SHARE BUTTONS

    private ImageButton offreDetailFacebook;
    private ImageButton offreDetailTwitter;
    private ImageButton offreDetailMail;

    private ImageButton offreDetailFavoris;



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a view there is nothing to look up, so setup stops here, before the offer is
        // read.
        if (getView() == null) {
            return;
        }

        // HEADER

        GENavigationBarView navigationBarView = (GENavigationBarView) getView().findViewById(R.id.detailOffreNavigationBarView);
        navigationBarView.setTitle(offre.getTitle());

        navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        // RESIZE

        LinearLayout offreDetailParent = (LinearLayout) getView().findViewById(R.id.offreDetailParent);
        // Posted rather than run now so it executes after the layout pass, when the content view's
        // top has its real value.
        offreDetailParent.post(resizeFragment);

        // WEBVIEW

        WebView webView = (WebView) getView().findViewById(R.id.offreDetailWebView);

        offreDetailFacebook = (ImageButton) getView().findViewById(R.id.offreDetailFacebook);
        offreDetailTwitter = (ImageButton) getView().findViewById(R.id.offreDetailTwitter);
        offreDetailMail = (ImageButton) getView().findViewById(R.id.offreDetailMail);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(offre.getLink());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto: and tel: links are handed to other apps, http links stay in the WebView
                if (url.startsWith("mailto:")) {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // Every "mailto:" is stripped, and so is a query after the address, such as a
                    // subject.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replace("mailto:", "").split("\\?")[0]});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Email"));
                } else if (url.startsWith("tel:")) {

                    // Spaces are dropped before dialing, e.g. "tel:01 23 45 67 89" becomes
                    // "tel:0123456789".
                    String call = "tel:" + url.replace("tel:", "").replace(" ", "");
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(call));
                    startActivity(dial);
                } else if (url.startsWith("http")) {
                    view.loadUrl(url);
                    return false;
                }
                // Returning true keeps the WebView from loading the URL itself: mailto and tel
                // were handed to an intent, and any other non-http scheme is simply ignored.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        offreDetailFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookAction();
            }
        });
        offreDetailMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mailAction();
            }
        });
        offreDetailTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twitterAction();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Runs on every resume, not only the first display, and is skipped while the fragment
            // has no activity.
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }
    }

    private void backAction() {
        if (activityInterface != null) {
            activityInterface.popFragment();
        }
    }

    private void facebookAction() {
        // Uri.encode escapes the link so its own ?, & or = cannot break the sharer query, e.g.
        // "a?b=1" becomes "a%3Fb%3D1".
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(offre.getLink()))));
    }

    private void mailAction() {
        // Same chooser as the mailto: links, with the offer's title as subject and its link as text.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, offre.getTitle());
        emailIntent.putExtra(Intent.EXTRA_TEXT, offre.getLink());
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Email"));
    }

    private void twitterAction() {
        // Title and link are encoded separately, so a title like "A & B" becomes "A%20%26%20B" and
        // cannot end the text parameter early.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(offre.getTitle()) + "&url=" + Uri.encode(offre.getLink()))));
    }

    // RESIZE

    private Runnable resizeFragment = new Runnable() {
        public void run() {

            // Visible Frame

            Rect r = new Rect();
            Window w = getActivity().getWindow();
            w.getDecorView().getWindowVisibleDisplayFrame(r);

            // Top of the visible frame, which is the status bar's height while it is showing.
            int statusBarTop = r.top;

            // Bottom

            int contentTop = w.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            int titleBarHeight = contentTop - statusBarTop;
            // Adding statusBarTop back makes this equal contentTop: e.g. a frame top of 72 and a
            // content top of 240 give a 168 title bar and 240 in all, so a 1920-pixel display
            // leaves a height of 1680.
            int heightWithoutBars = titleBarHeight + statusBarTop;

            // Height

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            heightFragment = metrics.heightPixels - heightWithoutBars;
            // The full display width; no side insets are subtracted.
            widthFragment = metrics.widthPixels;
        }
    };

    public GEOffre getOffre() {
        return offre;
    }

    /**
     * The same instance is kept, so later changes to it show up in the share actions; call this
     * before the fragment's activity is created.
     */
    public void setOffre(GEOffre offre) {
        this.offre = offre;
    }
}
