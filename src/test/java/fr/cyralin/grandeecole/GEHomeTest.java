/*
 * Robolectric tests of the home screen, run against a mock web server that records each request.
 * One test seeds three events in Realm and checks the profile photo, the arrows beside the events
 * pager and the dialog opened by tapping the current event. The other two reach home through a
 * login and check the load chain: it calls Inscription, PermissionsProfil, DocumentsPeriode,
 * Services, Liens and Pays in that order, stores their replies, and runs to its last call even
 * when every call fails. waitForChainEnd and chain read the latest dialog and the shared request
 * log, so they are called only once home has opened.
 */
package fr.cyralin.grandeecole;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.helpers.GECountriesHelper;
import fr.cyralin.grandeecole.helpers.GEDocumentsHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEServicesHelper;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.models.GEEvent;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GEHomeTest extends GETestCase {

    /**
     * Sent as the Contenu of the photo reply; the first test then waits until the profile image
     * view holds a BitmapDrawable.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void homeShowsPhotoAndEventsPagedByArrowsWithTheirDialog() {
        // Nothing in the app stores events: they are seeded as a notification would leave them.
        Realm.init(RuntimeEnvironment.getApplication());
        // Realm.init has to run before getDefaultInstance, which needs the library set up with a
        // context.
        Realm realm = Realm.getDefaultInstance();
        // executeTransaction commits before it returns, so the three events are stored before the
        // app launches.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Three events give three pages, which the arrow checks below step through; the
                // dialog check expects the third page to show the third event.
                realm.copyToRealm(new GEEvent("Exams", "Results are online", new Date()));
                realm.copyToRealm(new GEEvent("Library", "Books are due", new Date()));
                realm.copyToRealm(new GEEvent("Gala", "Saturday at 8 pm", new Date()));
            }
        });
        realm.close();
        answer("GET /AppService/Login/", LOGIN_JSON);
        // 1001 is the user id that follows LOGIN_JSON; the chain paths in the other tests carry
        // the same id.
        answer("GET /AppService/Photo/1001", "{\"Contenu\":\"" + PNG + "\"}");
        storeCredentials();
        launch();
        waitForScreen(GEHomeFragment.class);
        // The photo arrives after home is shown, so the test polls until the image view holds a
        // bitmap.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) view(R.id.homeProfileImageView)).getDrawable() instanceof BitmapDrawable;
            }
        });

        assertEquals(View.GONE, view(R.id.homeBadgeTextVIew).getVisibility());
        // The empty-state text stays hidden because events exist.
        assertEquals(View.GONE, view(R.id.homeNoNotificationsTextView).getVisibility());
        // With three pages: page 0 hides the left arrow, page 1 shows both arrows, and page 2
        // after a second tap hides the right one.
        assertArrows(View.INVISIBLE, View.VISIBLE);
        click(R.id.homeEventsViewPagerRightImageButton);
        assertArrows(View.VISIBLE, View.VISIBLE);
        click(R.id.homeEventsViewPagerRightImageButton);
        assertArrows(View.VISIBLE, View.INVISIBLE);

        // The tap goes to the page laid out where the pager now stands.
        ViewPager pager = view(R.id.homeEventsViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A pager's children are not kept in page order, so the page on screen is found by its
            // position: page 2 of width W is laid out at left 2W.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) pager.getChildAt(i).performClick();
        }
        // The latest dialog is the one the tap opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Gala", shadowOf(dialog).getTitle().toString());
        assertEquals("Saturday at 8 pm", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void chainAfterLoginCallsEachServiceInOrderAndStoresTheReplies() {
        answer("GET /AppService/Login/", LOGIN_JSON);
        answer("GET /AppService/Liens/", "[{\"Type\":\"CGU\",\"Url\":\"http://127.0.0.1/cgu.html\"}]");
        answer("GET /AppService/Inscription/1001", "{\"Ville\":\"Lyon\"}");
        answer("GET /AppService/PermissionsProfil/1001", "{\"Coordonnees\":true}");
        answer("GET /AppService/DocumentsPeriode/1001", "[{\"Id\":3,\"Libelle\":\"2024-2025\",\"Documents\":[{\"Id\":5,\"Titre\":\"Certificate\",\"Action\":\"certificat\"}]}]");
        answer("GET /AppService/Services/1001", "[{\"Id\":1,\"Categorie\":\"Library\",\"Description\":\"Catalogue\",\"Url\":\"http://127.0.0.1/c.html\"}]");
        answer("GET /AppService/Pays/", "[{\"Code\":\"FR\",\"Libelle\":\"France\"}]");
        launch();
        waitForScreen(GELoginFragment.class);
        type(R.id.loginEmailEditText, "alice.martin@ecole.example");
        type(R.id.loginPasswordEditText, "secret");
        click(R.id.loginConnectionTextView);
        waitForScreen(GETermsConditionsFragment.class);
        // Answering Liens again after the terms screen opened means the chain's own Liens call
        // gets cgu-2, and the CGU URL assertion below checks that the stored link came from the
        // chain.
        answer("GET /AppService/Liens/", "[{\"Type\":\"CGU\",\"Url\":\"http://127.0.0.1/cgu-2.html\"}]");
        click(R.id.navigationBarAcceptTextView);
        waitForScreen(GEHomeFragment.class);
        waitForChainEnd();

        // Liens appears once: the call made for the terms screen comes before Inscription, and
        // chain leaves it out.
        assertEquals(Arrays.asList("Inscription", "PermissionsProfil", "DocumentsPeriode", "Services", "Liens", "Pays"), chain());
        // No language is stored, so Services is asked for English.
        assertEquals("en", requests("GET /AppService/Services/").get(0).getRequestUrl().queryParameter("langId"));
        assertEquals("Lyon", GEProfileHelper.getProfile().getAddressCity());
        assertTrue(GEProfileHelper.getProfile().isCoordonnees());
        assertEquals("Certificate", GEDocumentsHelper.getDocumentPeriods().get(0).getDocuments().get(0).getTitle());
        assertEquals("Catalogue", GEServicesHelper.getServices().get(0).getDescription());
        assertEquals("http://127.0.0.1/cgu-2.html", GEUrlWebViewHelper.getUrlWebViewCGU().getUrl());
        assertEquals("France", GECountriesHelper.getCountries().get(0).getName());
        // Without events the empty-state text shows and no arrow does.
        assertEquals(View.VISIBLE, view(R.id.homeNoNotificationsTextView).getVisibility());
        // Both arrows are INVISIBLE, not GONE, when there are no pages.
        assertArrows(View.INVISIBLE, View.INVISIBLE);
    }

    @Test
    public void everyFailedCallOfTheChainLetsItGoOnAndTheLoaderEnd() {
        // Only the login is answered: every call of the chain gets a 404 and takes its error branch.
        answer("GET /AppService/Login/", LOGIN_JSON);
        storeCredentials();
        launch();
        waitForScreen(GEHomeFragment.class);
        waitForChainEnd();

        assertEquals(Arrays.asList("Inscription", "PermissionsProfil", "DocumentsPeriode", "Services", "Liens", "Pays"), chain());
        // The profile from the login reply stays in place although Inscription failed.
        assertEquals("Martin", GEProfileHelper.getProfile().getLastname());
        assertTrue(GEServicesHelper.getServices().isEmpty());
    }

    private void assertArrows(int left, int right) {
        assertEquals(left, view(R.id.homeEventsViewPagerLeftImageButton).getVisibility());
        assertEquals(right, view(R.id.homeEventsViewPagerRightImageButton).getVisibility());
    }

    /** Home shows the loader as it opens; the chain's last call hides it. */
    private void waitForChainEnd() {
        // The loader is taken before waiting, so a dialog opened later cannot stand in for it.
        final Dialog loader = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pays is the chain's last call, so the chain has ended once that request is
                // recorded and the loader is hidden.
                return !requests("GET /AppService/Pays/").isEmpty() && !loader.isShowing();
            }
        });
    }

    /** The services called from the chain's first call on, in order, leaving out the photo fetched beside it. */
    private List<String> chain() {
        List<String> names = new ArrayList<>();
        // The list is iterated under its own lock, the same lock the navigation test holds when it
        // clears the list.
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                // "/AppService/Inscription/1001" splits into "", "AppService", "Inscription",
                // "1001", so index 2 is the service name.
                String name = request.getPath().split("/")[2];
                // names starts empty, so Login and the terms' Liens call, which come before the
                // first Inscription, are skipped; after that every service but Photo is kept.
                if (name.equals("Inscription") || (!names.isEmpty() && !name.equals("Photo"))) names.add(name);
            }
        }
        return names;
    }
}
