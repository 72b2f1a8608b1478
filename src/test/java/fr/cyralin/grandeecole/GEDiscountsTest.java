/*
 * Exercises the discounts screens against a mock server. It covers the offer list with keyword
 * search and paging, the map with location permissions and marker grouping, error handling, and
 * the offer detail's links and sharing. Each test logs in with the stored credentials, waits for
 * home, then opens the list from the main footer. The list is queried with page and filter
 * parameters that the tests read back from the last recorded request, and offer JSON is built by
 * offre and page. Waits mix looper idling with wall-clock time, and some answers are delayed a
 * second so the tests can check that a stale answer never replaces a newer one.
 */
package fr.cyralin.grandeecole;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import fr.cyralin.grandeecole.fragments.GEDetailOffreFragment;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GEOffreFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GEDiscountsTest extends GETestCase {

    /**
     * The list prefix ends in ?, so it matches only list requests with a query string; the detail
     * request puts the offer id in the path.
     */
    private static final String LIST = "GET /discounts/rest.php/?";
    private static final String DETAIL = "GET /discounts/rest.php/id/";

    /**
     * Two fixed offers, each with one place at distance 0, reused by the search and detail tests.
     */
    private static final String MUSEE = offre(101, "Musee des Arts", "48.8606,2.3376,0");
    private static final String CAFE = offre(102, "Cafe des Etudiants", "48.847,2.344,0");

    @Test
    public void listSearchesByKeywordAndOpensTheOffer() {
        answer(LIST, "[" + MUSEE + "," + CAFE + "]");
        answer(DETAIL, MUSEE);
        openDiscounts();
        // Rows read title, then " : ", then the offer text, e.g. Musee des Arts : Remise 101.
        waitForRows("Musee des Arts : Remise 101", "Cafe des Etudiants : Remise 102");
        // The first request asks for page 1 with 20 per page and sends no keyword.
        assertEquals("1", query("page"));
        assertEquals("20", query("filter[posts_per_page]"));
        assertNull(query("filter[s]"));

        answer(LIST, "[" + MUSEE + "]");
        click(R.id.offreSearchBtn);
        // The keyword goes out unchanged, accent included, as filter[s].
        type(R.id.offreSearchEditText, "musée");
        click(R.id.offreOkBtn);
        waitForRows("Musee des Arts : Remise 101");
        assertEquals("musée", query("filter[s]"));

        type(R.id.offreSearchEditText, "cafe");
        // Enter on the search field also submits, which makes the third list request.
        view(R.id.offreSearchEditText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForRequests(LIST, 3);
        assertEquals("cafe", query("filter[s]"));

        // A search answered after a newer one leaves the newer results shown.
        answer(LIST, new MockResponse().setBody("[" + CAFE + "]").setHeadersDelay(1, TimeUnit.SECONDS));
        // The answer just queued waits a second before its headers, so the musée search sent after
        // it is answered first; run(2500) then lets the late cafe answer arrive, and the rows must
        // still show the museum only.
        click(R.id.offreOkBtn);
        waitForRequests(LIST, 4);
        answer(LIST, "[" + MUSEE + "]");
        type(R.id.offreSearchEditText, "musée");
        click(R.id.offreOkBtn);
        waitForRows("Musee des Arts : Remise 101");
        run(2500);
        assertEquals(Collections.singletonList("Musee des Arts : Remise 101"), rows());

        answer(LIST, "[" + MUSEE + "," + CAFE + "]");
        // Cancel clears the field and reloads the list without a keyword.
        click(R.id.offreAnnulerBtn);
        waitForRows("Musee des Arts : Remise 101", "Cafe des Etudiants : Remise 102");
        assertNull(query("filter[s]"));
        assertEquals("", text(R.id.offreSearchEditText));

        ListView list = view(android.R.id.list);
        // Tapping the first row asks for that offer by id and opens its detail under the offer's
        // title.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitForScreen(GEDetailOffreFragment.class);
        assertEquals("Musee des Arts", text(R.id.navigationBarTitleTextView));
        assertEquals("/discounts/rest.php/id/101", requests(DETAIL).get(0).getRequestUrl().encodedPath());
    }

    @Test
    public void nextPageOnlyAfterAFullPageAndANewSearchStartsAtTheFirst() {
        // Both location permissions and a Paris last location are set before the list opens.
        allowLocation(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        answer(LIST, page(1, 20));
        openDiscounts();
        waitUntil(() -> rows().contains("Offre 1 : Remise 1"));
        // The requests made so far are counted as a baseline rather than assumed to be one.
        int loaded = requests(LIST).size();

        // A full first page of 20 lets the end of the list ask for page 2; this answer of 2 offers
        // brings the total to 22.
        answer(LIST, page(21, 22));
        scrollToEnd();
        waitUntil(() -> ((GEOffreFragment) top()).getListAdapter().getCount() == 22);
        assertEquals(loaded + 1, requests(LIST).size());
        assertEquals("2", query("page"));

        // After a page of only 2, scrolling to the end again must send no request, even after a
        // second of run time.
        scrollToEnd();
        assertTrue(rows().contains("Offre 22 : Remise 22"));
        run(1000);
        assertEquals(loaded + 1, requests(LIST).size());

        // A new search goes back to page 1.
        click(R.id.offreSearchBtn);
        type(R.id.offreSearchEditText, "offre");
        click(R.id.offreOkBtn);
        waitForRequests(LIST, 3);
        assertEquals("1", query("page"));

        // A page that arrives after a newer search is not added to its results.
        answer(LIST, page(1, 20));
        click(R.id.offreOkBtn);
        waitUntil(() -> offers() == 20);
        // A delayed page 2 is asked for, then a search answered with 5 offers is sent before it
        // lands; after run(2500) the late page must not be added, so the count stays at 5 rather
        // than 7.
        answer(LIST, new MockResponse().setBody(page(21, 22)).setHeadersDelay(1, TimeUnit.SECONDS));
        scrollToEnd();
        // Page 2, the keyword search, its repeat and this delayed page 2 make four requests past
        // the baseline.
        waitForRequests(LIST, loaded + 4);
        answer(LIST, page(1, 5));
        click(R.id.offreOkBtn);
        waitUntil(() -> offers() == 5);
        run(2500);
        assertEquals(5, offers());

        // On the map, the next page is asked around the map's center.
        answer(LIST, page(1, 20));
        click(R.id.offreAnnulerBtn);
        toggleMap();
        settle();
        waitUntil(() -> offers() == 20);
        scrollToEnd();
        // On the map, the page-2 request takes lat and lng from the camera target and still asks
        // for 20 per page.
        waitUntil(() -> "2".equals(query("page")));
        CameraPosition center = map().getCameraPosition();
        assertEquals(String.valueOf(center.target.latitude), query("filter[lat]"));
        assertEquals(String.valueOf(center.target.longitude), query("filter[lng]"));
        assertEquals("20", query("filter[posts_per_page]"));
    }

    @Test
    public void discountsErrorsShowNoResultOrTheNetworkError() {
        answer(LIST, 500, "error");
        openDiscounts();
        // A 500 on the first list shows the no-result text rather than a dialog.
        waitUntil(() -> view(R.id.offreNoResultTextView).getVisibility() == View.VISIBLE);
        assertEquals("No discounts found", text(R.id.offreNoResultTextView));

        // An error object in place of the list: no result either.
        answer(LIST, 401, "{\"code\":\"rest_forbidden\",\"data\":{\"status\":401}}");
        // A 401 error object in place of the array also ends in no result.
        click(R.id.offreSearchBtn);
        type(R.id.offreSearchEditText, "offre");
        click(R.id.offreOkBtn);
        waitUntil(() -> view(R.id.offreNoResultTextView).getVisibility() == View.VISIBLE);

        answer(LIST, page(1, 20));
        click(R.id.offreOkBtn);
        waitUntil(() -> rows().contains("Offre 1 : Remise 1"));

        answer(LIST, 500, "error");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        scrollToEnd();
        // A failing next page shows the network error dialog and keeps the 20 offers already
        // loaded.
        AlertDialog pageError = waitForDialog(before);
        assertEquals("A network error occurred. Please try again.", shadowOf(pageError).getMessage().toString());
        assertEquals(20, ((GEOffreFragment) top()).getListAdapter().getCount());

        ListView list = view(android.R.id.list);
        // The list goes back to the top so the first row has a view to click.
        list.setSelection(0);
        idle(100);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A failing detail request shows the same message, and the list stays on top.
        AlertDialog detailError = waitForDialog(pageError);
        assertEquals("A network error occurred. Please try again.", shadowOf(detailError).getMessage().toString());
        assertTrue(top() instanceof GEOffreFragment);
    }

    @Test
    public void mapGroupsNearOffersAndOpensAnOfferFromItsInfoWindow() {
        allowLocation(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A and B's first place are 0.0005 degrees of latitude apart, while B's second place and C
        // lie farther off, so only those two may share a cluster.
        answer(LIST, "[" + offre(1, "Near A", "48.8566,2.3522,0.1") + "," + offre(2, "Near B", "48.8571,2.3522,0.2", "48.9,2.3522,4.8") + ","
                + offre(3, "Far C", "48.9,2.45,8.5") + "]");
        answer(DETAIL, offre(3, "Far C", "48.9,2.45,8.5"));
        openDiscounts();
        waitForRows("Near A : Remise 1", "Near B : Remise 2", "Far C : Remise 3");

        toggleMap();
        assertEquals("List", text(R.id.mapOffresLocalisationTextView));
        GoogleMap map = map();
        settle();
        // Marker titles join the offer title and the place's latitude with #, as the assertions
        // below read them.
        waitUntil(() -> markerTitled(map, "Far C#48.9") != null);
        // The first map list request is centred on the Paris location set by allowLocation, page 1
        // with 20 per page.
        assertTrue(requests(LIST).stream().anyMatch(request -> "48.8566".equals(request.getRequestUrl().queryParameter("filter[lat]"))
                && "2.3522".equals(request.getRequestUrl().queryParameter("filter[lng]"))
                && "1".equals(request.getRequestUrl().queryParameter("page"))
                && "20".equals(request.getRequestUrl().queryParameter("filter[posts_per_page]"))));

        // A and B's first place make one cluster, at their middle; B's second place stands alone.
        Marker cluster = markerTitled(map, null);
        // Titled markers are collected in map order; the untitled one, taken above as the cluster,
        // is left out.
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle() != null) titles.add(marker.getTitle());
        }
        assertEquals(Arrays.asList("Near B#48.9", "Far C#48.9"), titles);
        assertEquals(3, map.getMarkers().size());
        // The cluster sits at the mean of its two places: (48.8566 + 48.8571) / 2 = 48.85685, with
        // longitude 2.3522 for both.
        assertEquals(48.85685, cluster.getPosition().latitude, 1e-6);
        assertEquals(2.3522, cluster.getPosition().longitude, 1e-6);

        float zoom = map.getCameraPosition().zoom;
        // Kept to detect the redraw, since after the zoom the Far C marker must be a new object.
        Marker drawn = markerTitled(map, "Far C#48.9");
        // Clicking the cluster zooms in one level, centred on it.
        map.performMarkerClick(cluster);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(zoom + 1, camera.zoom, 0.01);
        assertEquals(48.85685, camera.target.latitude, 1e-6);

        // The markers are drawn again at the new zoom, where A and B stand apart.
        waitUntil(() -> markerTitled(map, "Far C#48.9") != null && markerTitled(map, "Far C#48.9") != drawn);
        // At the new zoom, no untitled marker remains and A and B have their own markers.
        assertNull(markerTitled(map, null));
        assertNotNull(markerTitled(map, "Near A#48.8566"));
        assertNotNull(markerTitled(map, "Near B#48.8571"));
        Marker far = markerTitled(map, "Far C#48.9");
        map.performMarkerClick(far);
        View window = map.getInfoWindowAdapter().getInfoWindow(far);
        assertEquals("Far C", ((TextView) window.findViewById(R.id.customInfoWindowOffreTitleTextView)).getText().toString());
        assertEquals("Remise 3", ((TextView) window.findViewById(R.id.customInfoWindowOffreDescriptionTextView)).getText().toString());
        // The pattern accepts either decimal separator, e.g. 8.5 KM or 8,5 KM.
        assertTrue(((TextView) window.findViewById(R.id.customInfoWindowOffreDistanceTextView)).getText().toString().matches("8[.,]5 KM"));

        // Tapping C's info window opens the detail of offer 3.
        map.performInfoWindowClick(far);
        waitForScreen(GEDetailOffreFragment.class);
        assertEquals("Far C", text(R.id.navigationBarTitleTextView));
        assertEquals("/discounts/rest.php/id/3", requests(DETAIL).get(0).getRequestUrl().encodedPath());
    }

    @Test
    public void mapWaitsForTheLocationPermissionThenSearchesAnAddress() {
        // No permission is granted this time, so the screen must ask for it.
        allowLocation();
        answer(LIST, "[" + offre(1, "Lyon A", "45.76,4.83,0.2") + "," + offre(2, "Lyon B", "45.74,4.85,2.1") + "]");
        openDiscounts();
        waitForRows("Lyon A : Remise 1", "Lyon B : Remise 2");

        // The screen asks for the fine location as it opens.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, answerPermissions(PackageManager.PERMISSION_GRANTED));
        // As the screen opens, only the fine location is requested; answerPermissions returns that
        // request and answers it.
        toggleMap();
        // Switching to the map asks for both permissions; a denial keeps the map layout invisible
        // and the toggle reading Map.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, answerPermissions(PackageManager.PERMISSION_DENIED));
        assertEquals(View.INVISIBLE, view(R.id.offreMapLayout).getVisibility());
        assertEquals("Map", text(R.id.mapOffresLocalisationTextView));

        toggleMap();
        // Once granted on the second try, the map shows and the list is requested around Paris.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, answerPermissions(PackageManager.PERMISSION_GRANTED));
        assertEquals(View.VISIBLE, view(R.id.offreMapLayout).getVisibility());
        assertEquals("List", text(R.id.mapOffresLocalisationTextView));
        waitUntil(() -> requests(LIST).stream().anyMatch(request -> "48.8566".equals(request.getRequestUrl().queryParameter("filter[lat]"))));

        click(R.id.offreSearchBtn);
        // In map mode the search field hints at a place rather than a keyword.
        assertEquals("E.g. Paris", ((TextView) view(R.id.offreSearchEditText)).getHint().toString());
        type(R.id.offreSearchEditText, "Lyon");
        click(R.id.offreOkBtn);
        GoogleMap map = map();
        // An address search sends filter[address] with a distance, and the camera moves at zoom 13
        // to the middle of the two offers: (45.76 + 45.74) / 2 = 45.75 and (4.83 + 4.85) / 2 =
        // 4.84.
        waitUntil(() -> map.getCameraPosition().zoom == 13);
        assertTrue(requests(LIST).stream().anyMatch(request -> "Lyon".equals(request.getRequestUrl().queryParameter("filter[address]"))
                && request.getRequestUrl().queryParameter("filter[distance]") != null));
        assertEquals(45.75, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(4.84, map.getCameraPosition().target.longitude, 1e-4);
    }

    @Test
    public void offerDetailHandsOnLinksAndSharesTheOffer() {
        answer(LIST, "[" + MUSEE + "]");
        answer(DETAIL, MUSEE);
        openDiscounts();
        waitForRows("Musee des Arts : Remise 101");
        ListView list = view(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitForScreen(GEDetailOffreFragment.class);

        WebView web = view(R.id.offreDetailWebView);
        // The detail page loads the offer's link.
        assertEquals("http://127.0.0.1/offres/101.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // http links are not overridden, so they load in the same WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/plan.html"));
        assertEquals("http://127.0.0.1/plan.html", shadowOf(web).getLastLoadedUrl());

        // mailto links are taken over and become a send Intent offered through a chooser, with the
        // address in EXTRA_EMAIL.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:contact@musee.example"));
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@musee.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // tel links open the dialer with the spaces removed: tel:01 23 45 67 89 becomes
        // tel:0123456789.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:01 23 45 67 89"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getDataString());

        // Sharing by mail puts the title in the subject and the link in the text.
        click(R.id.offreDetailMail);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Musee des Arts", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://127.0.0.1/offres/101.html", share.getStringExtra(Intent.EXTRA_TEXT));

        // The two social buttons open share URLs that carry the link as a query parameter, and the
        // second also carries the title.
        click(R.id.offreDetailFacebook);
        HttpUrl facebook = HttpUrl.get(shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("www.facebook.com", facebook.host());
        assertEquals("http://127.0.0.1/offres/101.html", facebook.queryParameter("u"));

        click(R.id.offreDetailTwitter);
        HttpUrl twitter = HttpUrl.get(shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("twitter.com", twitter.host());
        assertEquals("Musee des Arts", twitter.queryParameter("text"));
        assertEquals("http://127.0.0.1/offres/101.html", twitter.queryParameter("url"));
    }

    /* HELPERS */

    /** One offer as the discounts service sends it; each place is "latitude,longitude,distance". */
    private static String offre(int id, String title, String... places) {
        // Each place string needs three comma-separated parts, or value[2] throws;
        // "48.8606,2.3376,0" gives latitude 48.8606, longitude 2.3376 and distance 0, all sent as
        // JSON strings.
        List<String> coordinates = new ArrayList<>();
        for (String place : places) {
            String[] value = place.split(",");
            coordinates.add("{\"latitude\":\"" + value[0] + "\",\"longitude\":\"" + value[1] + "\",\"distance\":\"" + value[2] + "\"}");
        }
        // The offer text is Remise plus the id, which the rows and info windows show.
        return "{\"ID\":" + id + ",\"title\":\"" + title + "\",\"offer\":\"Remise " + id + "\",\"benefit\":\"-10%\",\"post_thumbnail\":\"\","
                + "\"link\":\"http://127.0.0.1/offres/" + id + ".html\",\"access_condition\":\"presentation\",\"coordinates\":["
                + String.join(",", coordinates) + "],\"categories\":[]}";
    }

    /** Offers "Offre from" to "Offre to", one place each. */
    private static String page(int from, int to) {
        // page(21, 22) gives two offers; a from greater than to gives an empty array.
        List<String> offres = new ArrayList<>();
        for (int id = from; id <= to; id++) offres.add(offre(id, "Offre " + id, "48.85,2.35,0"));
        return "[" + String.join(",", offres) + "]";
    }

    /** Logs in by itself with the stored credentials, then taps the main footer's Discounts. */
    private void openDiscounts() {
        // The login answer is queued before launch so the splash's own login finds it.
        answer("GET /AppService/Login/", LOGIN_JSON);
        storeCredentials();
        launch();
        waitForScreen(GEHomeFragment.class);
        activity.findViewById(R.id.footerDiscountsFooterItemView).performClick();
        waitForScreen(GEOffreFragment.class);
    }

    /** Grants the permissions given and makes Paris the last known location. */
    private void allowLocation(String... permissions) {
        // Called with no permissions, it only sets the last location, so the screen still has to
        // ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);
    }

    /** Lets the wall clock run too, for the background requests. */
    private void run(long millis) {
        // Each pass idles 20 ms: run(2500) makes 125 passes, and anything under 20 makes none.
        for (long i = 0; i < millis / 20; i++) idle(20);
    }

    /** Waits until the last offers load and the reloads it caused are done. */
    private void settle() {
        // The loading indicator is awaited twice: once for the load in hand, then, after 300 ms,
        // for any reload that load started.
        waitUntil(() -> view(R.id.offreLoadingProgress).getVisibility() == View.GONE);
        run(300);
        waitUntil(() -> view(R.id.offreLoadingProgress).getVisibility() == View.GONE);
    }

    /** Taps the map/list toggle once it accepts taps. */
    private void toggleMap() {
        // The toggle is tapped only once it is clickable, so the click is not lost.
        waitUntil(() -> view(R.id.mapOffresLocalisationTextView).isClickable());
        click(R.id.mapOffresLocalisationTextView);
    }

    private GoogleMap map() {
        // A one-element array lets the anonymous callback hand the map out; if getMapAsync calls
        // back later, this returns null.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) top().getChildFragmentManager().findFragmentById(R.id.mapOffres)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    private static Marker markerTitled(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            // A null title finds the untitled marker, which the map test treats as the cluster;
            // the first match wins.
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    /** The texts of the offer rows on screen. */
    private List<String> rows() {
        // Only the list's current child views are read, and children without a rowOffreTitle view
        // are skipped.
        List<String> rows = new ArrayList<>();
        ListView list = view(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.rowOffreTitle);
            if (title != null) rows.add(title.getText().toString());
        }
        return rows;
    }

    private void waitForRows(String... rows) {
        // The rows must match exactly and in order; extra or missing rows keep the wait going.
        waitUntil(() -> rows().equals(Arrays.asList(rows)));
    }

    private void waitForRequests(String prefix, int count) {
        // The wait needs at least count requests, not exactly that many, so later requests do not
        // stall it.
        waitUntil(() -> requests(prefix).size() >= count);
    }

    /** How many offers the list holds, or -1 while it has none. */
    private int offers() {
        // -1 tells a list with no adapter yet apart from an empty one.
        GEOffreFragment fragment = (GEOffreFragment) top();
        return fragment.getListAdapter() == null ? -1 : fragment.getListAdapter().getCount();
    }

    /** Scrolls to the last offer, above the list's loading footer. */
    private void scrollToEnd() {
        // getCount includes the loading footer, so count - 2 is the last offer: with 20 offers
        // plus the footer, that is position 19.
        ListView list = view(android.R.id.list);
        list.setSelection(list.getCount() - 2);
        idle(100);
    }

    /** A query parameter of the last offers request. */
    private String query(String name) {
        // Only the last list request is read, and this throws if none has been recorded yet.
        List<RecordedRequest> found = requests(LIST);
        return found.get(found.size() - 1).getRequestUrl().queryParameter(name);
    }

    private AlertDialog waitForDialog(AlertDialog previous) {
        // The dialog must be new and showing, so one left over from an earlier step does not
        // count.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(previous, dialog);
        return dialog;
    }

    /** The Intent the user picks from the chooser the app started. */
    private Intent chosen() {
        // The chooser action is checked first, then the picked Intent is taken from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
