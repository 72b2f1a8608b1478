/*
 * Tests the registrar's documents and services screens, which are reached through footer buttons
 * on the activity. arriveHome answers the documents-by-period, services and document requests and
 * waits for home's loader to close; openDocuments then opens the documents list. The document
 * tests tap a row and follow what happens: the storage permission, the document request, and the
 * chooser wrapping a view intent on a FileProvider URI whose content is read back. shown and rowAt
 * read list rows by index, with headings counted as rows.
 */
package fr.cyralin.grandeecole;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GEMyDocumentsFragment;
import fr.cyralin.grandeecole.fragments.GEMyServicesFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GERegistrarTest extends GETestCase {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Document reply whose Base64 content decodes to the text the viewer test reads back.
     */
    private static final String PDF = "{\"Contenu\":\"" + Base64.encodeToString("%PDF-1.4 transcript".getBytes(), Base64.NO_WRAP) + "\"}";

    @Test
    public void documentsListedByPeriodAndOneOpenedAsPdfThroughTheChooser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        openDocuments();
        // The 2023-2024 period has no documents and no heading appears for it, so only one heading
        // is listed.
        assertEquals(Arrays.asList("2024-2025", "Certificate", "Transcript"), shown(R.id.myDocumentsContentLayout));

        // Index 2 is the Transcript row, after the heading and Certificate. Its request path
        // combines the Action "releve" with the Id 502.
        rowAt(R.id.myDocumentsContentLayout, 2).performClick();
        Intent chooser = waitForStartedActivity();

        // The prefix ending in "?" counts only requests to this path that carry a query string.
        assertEquals(1, requests("GET /AppService/Document/releve/502?").size());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("fr.cyralin.grandeecole.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // What the chosen viewer reads through the FileProvider is the PDF the server sent.
        InputStream pdf = activity.getContentResolver().openInputStream(view.getData());
        assertEquals("%PDF-1.4 transcript", new Scanner(pdf).useDelimiter("\\A").next());

        // The screen turns before the document arrives: the screen it was asked from is gone, and
        // nothing opens.
        answer("GET /AppService/Document/releve/502", new MockResponse().setBody(PDF).setHeadersDelay(1, TimeUnit.SECONDS));
        rowAt(R.id.myDocumentsContentLayout, 2).performClick();
        // Recreating the activity replaces the screen that asked before the delayed reply arrives.
        activity = controller.recreate().get();
        // 75 steps of 20 ms make 1.5 s, past the one-second header delay.
        for (int i = 0; i < 75; i++) idle(20);
        assertEquals(2, requests("GET /AppService/Document/releve/502?").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void documentOpensOnlyOnceStoragePermissionIsGranted() {
        openDocuments();
        rowAt(R.id.myDocumentsContentLayout, 2).performClick();
        // A single result answers both storage permissions.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(answerPermissions(PackageManager.PERMISSION_DENIED)));
        idle(500);
        assertTrue(requests("GET /AppService/Document/").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        rowAt(R.id.myDocumentsContentLayout, 2).performClick();
        // Granted before answering, so the app sees the permission as held when the result
        // arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_CHOOSER, waitForStartedActivity().getAction());
        assertEquals(1, requests("GET /AppService/Document/releve/502?").size());
    }

    @Test
    public void servicesGroupedUnderSortedCategoriesAndATapOpensTheUrl() {
        arriveHome();
        footer(R.id.footerRegistrarFooterItemView);
        footer(R.id.footerRegistrarServicesFooterItemView);
        waitForScreen(GEMyServicesFragment.class);

        // Categories in order; within one, descriptions in order whatever their case.
        assertEquals(Arrays.asList("Library", "Catalogue", "Schooling", "grades", "Timetable"), shown(R.id.myServicesContentLayout));
        rowAt(R.id.myServicesContentLayout, 3).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/grades.html", browser.getDataString());
    }

    /** Auto-login from the splash; home's chain stores the documents and services answered here. */
    private void arriveHome() {
        answer("GET /AppService/Login/", LOGIN_JSON);
        answer("GET /AppService/DocumentsPeriode/1001", "[{\"Id\":301,\"Libelle\":\"2024-2025\",\"Documents\":["
                + "{\"Id\":501,\"Titre\":\"Certificate\",\"Action\":\"certificat\"},{\"Id\":502,\"Titre\":\"Transcript\",\"Action\":\"releve\"}]},"
                + "{\"Id\":302,\"Libelle\":\"2023-2024\",\"Documents\":[]}]");
        answer("GET /AppService/Services/1001", "[{\"Id\":1,\"Categorie\":\"Schooling\",\"Description\":\"Timetable\",\"Url\":\"http://127.0.0.1/timetable.html\"},"
                + "{\"Id\":2,\"Categorie\":\"Library\",\"Description\":\"Catalogue\",\"Url\":\"http://127.0.0.1/catalogue.html\"},"
                + "{\"Id\":3,\"Categorie\":\"Schooling\",\"Description\":\"grades\",\"Url\":\"http://127.0.0.1/grades.html\"}]");
        answer("GET /AppService/Document/releve/502", PDF);
        storeCredentials();
        launch();
        waitForScreen(GEHomeFragment.class);
        // The dialog showing just after home appears is its loader; once it closes, the stored
        // lists are ready.
        final Dialog loader = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loader.isShowing();
            }
        });
    }

    private void openDocuments() {
        arriveHome();
        footer(R.id.footerRegistrarFooterItemView);
        footer(R.id.footerRegistrarDocumentsFooterItemView);
        waitForScreen(GEMyDocumentsFragment.class);
    }

    /** Footers belong to the activity, not to the screen on top. */
    private void footer(int id) {
        activity.findViewById(id).performClick();
        idle(20);
    }

    /**
     * The index counts heading rows as well as item rows.
     */
    private View rowAt(int list, int index) {
        return ((ViewGroup) view(list)).getChildAt(index);
    }

    /** The headings and rows of a list, in order. */
    private List<String> shown(int list) {
        List<String> texts = new ArrayList<>();
        ViewGroup group = view(list);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Headings are bare TextViews, while item rows hold their title in
            // listItemTitleTextView.
            TextView text = child instanceof TextView ? (TextView) child : (TextView) child.findViewById(R.id.listItemTitleTextView);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private Intent waitForStartedActivity() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks rather than gets, so the wait does not consume the intent that is returned
                // next.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }
}
