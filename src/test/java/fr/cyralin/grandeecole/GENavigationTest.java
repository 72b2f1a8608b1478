/*
 * Robolectric tests of screen flow in the main activity: splash, login, forgotten password, terms,
 * home, the footers, language switching and the back stack. Each test configures mock server
 * replies, launches the activity and waits for the expected fragment to come to the top. It then
 * checks the requests recorded, what is stored through GEDataUtils, and which footer is visible.
 * Helpers such as tap, visibility and footerTitle read views of the activity itself rather than of
 * the top screen. waitForPage and waitForRequest poll because web pages and server calls finish
 * after the click that started them.
 */
package fr.cyralin.grandeecole;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import fr.cyralin.grandeecole.activities.GECardActivity;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEForgotPasswordFragment;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GEMyDocumentsFragment;
import fr.cyralin.grandeecole.fragments.GEMyServicesFragment;
import fr.cyralin.grandeecole.fragments.GEOffreFragment;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.fragments.GERenewIsicCardFragment;
import fr.cyralin.grandeecole.fragments.GESplashFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.utils.GEDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GENavigationTest extends GETestCase {

    /**
     * Liens reply that gives only a CGU link.
     */
    private static final String CGU = "[{\"Type\":\"CGU\",\"Url\":\"http://127.0.0.1/cgu.html\"}]";

    /** Stored credentials and a server that accepts them: the splash logs in and opens home. */
    private void startAtHome() {
        answer("GET /AppService/Login/", LOGIN_JSON);
        storeCredentials();
        launch();
        waitForScreen(GEHomeFragment.class);
    }

    /** Taps a view of the activity outside the screens, e.g. a footer item. */
    private void tap(int id) {
        // The short idle lets the transaction started by the click run.
        activity.findViewById(id).performClick();
        idle(20);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String footerTitle(int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.footerItemTitleTextView)).getText().toString();
    }

    private void waitForPage(final int webViewId, final String url) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the WebView shadow's last loaded URL, since nothing is rendered under
                // Robolectric.
                return url.equals(shadowOf((WebView) view(webViewId)).getLastLoadedUrl());
            }
        });
    }

    private void waitForRequest(final String prefix) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !requests(prefix).isEmpty();
            }
        });
    }

    @Test
    public void splashWithoutCredentialsOpensLogin() {
        launch();
        // Right after launch the splash is on top, and the footer stays hidden both there and on
        // login.
        assertTrue(top() instanceof GESplashFragment);
        assertEquals(View.GONE, visibility(R.id.mainFooterView));
        waitForScreen(GELoginFragment.class);
        assertEquals(View.GONE, visibility(R.id.mainFooterView));
        // With no stored credentials, not a single request is made.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void splashLogsInWithStoredCredentialsAndGoesHomeEvenOnError() {
        startAtHome();
        RecordedRequest login = requests("GET /AppService/Login/").get(0);
        assertEquals("alice.martin@ecole.example", login.getRequestUrl().queryParameter("login"));
        assertEquals("c2VjcmV0", login.getRequestUrl().queryParameter("password"));
        assertEquals("Martin", GEProfileHelper.getProfile().getLastname());
        assertEquals(View.VISIBLE, visibility(R.id.mainFooterView));

        // Next start: the server fails, home opens all the same.
        answer("GET /AppService/Login/", 500, "");
        launch();
        waitForScreen(GEHomeFragment.class);
        // One login per launch; the second, failed one still leads to home.
        assertEquals(2, requests("GET /AppService/Login/").size());
    }

    @Test
    public void forgotPasswordShowsRecoveryPageAndBackReturnsToLogin() {
        answer("GET /AppService/Liens/", "[{\"Type\":\"MOT_DE_PASSE_OUBLIE\",\"Url\":\"http://127.0.0.1/forgot.html\"}]");
        launch();
        waitForScreen(GELoginFragment.class);
        click(R.id.loginForgotPasswordTextView);
        waitForScreen(GEForgotPasswordFragment.class);
        waitForPage(R.id.forgotPasswordWebView, "http://127.0.0.1/forgot.html");
        // The language appears both as a path segment and as langId.
        assertEquals("/AppService/Liens/en?langId=en", requests("GET /AppService/Liens/").get(0).getPath());

        click(R.id.navigationBarBackImageButton);
        assertTrue(top() instanceof GELoginFragment);
    }

    @Test
    public void termsAcceptOpensHomeAndItsLoadChainMentionsHasNoAccept() {
        answer("GET /AppService/Login/", LOGIN_JSON);
        answer("GET /AppService/Liens/", CGU);
        // These prefixes leave out the id, so they cover the /1001 paths the chain calls.
        answer("GET /AppService/Inscription/", "{}");
        answer("GET /AppService/PermissionsProfil/", "{}");
        answer("GET /AppService/DocumentsPeriode/", "[]");
        answer("GET /AppService/Services/", "[]");
        answer("GET /AppService/Pays/", "[]");
        answer("GET /AppService/Photo/", "{\"Contenu\":\"\"}");
        launch();
        waitForScreen(GELoginFragment.class);
        type(R.id.loginEmailEditText, "alice.martin@ecole.example");
        type(R.id.loginPasswordEditText, "secret");
        click(R.id.loginConnectionTextView);
        waitForScreen(GETermsConditionsFragment.class);
        waitForPage(R.id.termsConditionsWebView, "http://127.0.0.1/cgu.html");
        // Opened from login, the terms screen shows Accept.
        assertEquals(View.VISIBLE, view(R.id.navigationBarAcceptTextView).getVisibility());

        // Clearing the log leaves only the requests made after Accept.
        synchronized (requests) {
            requests.clear();
        }
        click(R.id.navigationBarAcceptTextView);
        waitForScreen(GEHomeFragment.class);
        waitForRequest("GET /AppService/Pays/");
        // A short idle after Pays lets any late request be recorded before the list is read.
        idle(100);
        List<String> chain = new ArrayList<>();
        for (RecordedRequest request : requests("GET /AppService/")) {
            // encodedPath drops the query, so Liens is compared as "/AppService/Liens/en".
            if (!request.getPath().startsWith("/AppService/Photo/")) chain.add(request.getRequestUrl().encodedPath());
        }
        assertEquals(Arrays.asList("/AppService/Inscription/1001", "/AppService/PermissionsProfil/1001", "/AppService/DocumentsPeriode/1001",
                "/AppService/Services/1001", "/AppService/Liens/en", "/AppService/Pays/en"), chain);
        // The photo is fetched exactly once, beside the chain.
        assertEquals(1, requests("GET /AppService/Photo/1001").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Opened from the Mentions footer, the same terms page shows no Accept and keeps the
        // footer.
        tap(R.id.footerMentionsFooterItemView);
        waitForScreen(GETermsConditionsFragment.class);
        waitForPage(R.id.termsConditionsWebView, "http://127.0.0.1/cgu.html");
        assertEquals(View.GONE, view(R.id.navigationBarAcceptTextView).getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.mainFooterView));
    }

    @Test
    public void switchingLanguageStoresItAndRestartsInThatLanguage() {
        startAtHome();
        assertEquals("EN", text(R.id.homeSelectedLanguageTextView));
        click(R.id.homeSelectedLanguageLayout);
        // The second entry is the language not currently selected, here FR.
        click(R.id.homeLanguage2TextView);
        assertEquals("FR", GEDataUtils.getSelectedLanguage(RuntimeEnvironment.getApplication()));
        // Choosing a language stores it and finishes the activity so that it can be started again.
        assertTrue(activity.isFinishing());

        // The restart's startActivity is only recorded: the host builds the new activity from it.
        idle(500);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The new activity is built from the recorded restart intent, and the checks below run on
        // it.
        activity = Robolectric.buildActivity(GEMainActivity.class, restart).setup().get();
        waitForScreen(GEHomeFragment.class);
        assertEquals("FR", text(R.id.homeSelectedLanguageTextView));
        assertEquals("Aucune notification pour le moment", text(R.id.homeNoNotificationsTextView));
        assertEquals("Accueil", footerTitle(R.id.footerHomeFooterItemView));
        // After the restart the chain asks for French.
        waitForRequest("GET /AppService/Pays/fr");
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageIsTheStoredChoiceElseTheDeviceOne() {
        // A stored EN choice wins over the French device.
        GEDataUtils.setSelectedLanguage(RuntimeEnvironment.getApplication(), "EN");
        startAtHome();
        assertEquals("No notifications yet", text(R.id.homeNoNotificationsTextView));
        // The second entry always offers the language not shown.
        assertEquals("FR", text(R.id.homeLanguage2TextView));

        // With the choice removed, the device language applies.
        GEDataUtils.removeSelectedLanguage(RuntimeEnvironment.getApplication());
        launch();
        waitForScreen(GEHomeFragment.class);
        assertEquals("Aucune notification pour le moment", text(R.id.homeNoNotificationsTextView));
        assertEquals("FR", text(R.id.homeSelectedLanguageTextView));
        assertEquals("EN", text(R.id.homeLanguage2TextView));
    }

    @Test
    public void footersOpenTheirScreensAndDisconnectShowsLogin() {
        startAtHome();
        tap(R.id.footerRegistrarFooterItemView);
        waitForScreen(GEProfileFragment.class);
        // The profile screen replaces the main footer with the registrar footer.
        assertEquals(View.GONE, visibility(R.id.mainFooterView));
        assertEquals(View.VISIBLE, visibility(R.id.mainFooterRegistrarView));
        tap(R.id.footerRegistrarDocumentsFooterItemView);
        waitForScreen(GEMyDocumentsFragment.class);
        tap(R.id.footerRegistrarServicesFooterItemView);
        waitForScreen(GEMyServicesFragment.class);
        tap(R.id.footerRegistrarHomeFooterItemView);
        waitForScreen(GEHomeFragment.class);
        assertEquals(View.VISIBLE, visibility(R.id.mainFooterView));

        tap(R.id.footerIsicCardFooterItemView);
        // The card opens as a separate activity started for a result, while the ISIC card footer
        // shows in this one.
        Intent card = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GECardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(View.VISIBLE, visibility(R.id.mainFooterIsicCardView));
        tap(R.id.footerIsicCardRenewFooterItemView);
        waitForScreen(GERenewIsicCardFragment.class);
        tap(R.id.footerIsicCardHomeFooterItemView);
        waitForScreen(GEHomeFragment.class);
        assertEquals(View.VISIBLE, visibility(R.id.mainFooterView));

        tap(R.id.footerDiscountsFooterItemView);
        waitForScreen(GEOffreFragment.class);
        tap(R.id.footerDisconnectFooterItemView);
        waitForScreen(GELoginFragment.class);
        // Disconnecting clears both stored credentials.
        assertEquals("", GEDataUtils.getLogin(RuntimeEnvironment.getApplication()));
        assertEquals("", GEDataUtils.getPassword(RuntimeEnvironment.getApplication()));
        assertEquals(View.GONE, visibility(R.id.mainFooterView));

        // The user leaves the app at once: the screens below login still go 700 ms later.
        controller.pause().stop();
        idle(700);
        controller.start().resume();
        idle(20);
        // After resuming, only the login view remains in the frame.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.mainFrame)).getChildCount());
    }

    @Test
    public void backStackPushesPopsAndKeepsOnlyTheNewRoot() {
        startAtHome();
        // Home replaced the splash through pushFragmentAndRemoveOther: the splash goes 700 ms later.
        idle(700);
        ViewGroup frame = activity.findViewById(R.id.mainFrame);
        // Only home's view remains in the frame.
        assertEquals(1, frame.getChildCount());
        GEHomeFragment home = (GEHomeFragment) top();

        // A double tap pushes the profile once; its back button pops it.
        View photo = view(R.id.homeProfileImageView);
        photo.performClick();
        // Two quick taps push the profile once, so the frame holds two views, not three.
        photo.performClick();
        waitForScreen(GEProfileFragment.class);
        assertEquals(2, frame.getChildCount());
        click(R.id.navigationBarBackImageButton);
        assertSame(home, top());
        assertEquals(1, frame.getChildCount());

        // Back press pops too, and on the last screen closes the activity.
        click(R.id.homeProfileImageView);
        waitForScreen(GEProfileFragment.class);
        // A back press pops the profile like the back button does.
        activity.onBackPressed();
        idle(20);
        assertSame(home, top());
        assertEquals(1, frame.getChildCount());
        assertFalse(activity.isFinishing());
        // On the last screen a back press closes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
