/*
 * Drives the ISIC card screen end to end against a mock web server. A test first queues answers
 * for the card list, the card service's authentication and the card lookup. It then logs in
 * through the splash and taps the home footer, captures the Intent the main activity fired, and
 * replays it into a separately built GECardActivity whose result is later fed back. The fields
 * cardIntent and card carry this state between steps, so openCardFromHome must run before
 * startCard or returnFromCard. Card dates are day offsets from today, so the validity rules are
 * checked against the real current date.
 */
package fr.cyralin.grandeecole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import fr.cyralin.grandeecole.activities.GECardActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GERenewIsicCardFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ISIC card screen (GECardActivity, started for result by the main footer) and the renewal
 * page reached from its footer.
 */
public class GECardTest extends GETestCase {

    /**
     * The card number the list answer returns and the lookup must ask for.
     */
    private static final String NUMBER = "S250712345678A";
    /**
     * The format of dates shown on the card, e.g. 17/04/2003 for the birth date 2003-04-17.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private Intent cardIntent;
    /**
     * The controller of the card screen now under test; startCard tears the previous one down
     * before building the next.
     */
    private ActivityController<GECardActivity> card;

    /** Logs in by the splash, lets home's chain end, then taps the footer's ISIC card item. */
    private void openCardFromHome() {
        storeCredentials();
        answer("GET /AppService/Login/", LOGIN_JSON);
        // The renewal link points at the mock server, so the renewal test can check the page the
        // WebView loads.
        answer("GET /AppService/Liens/", "[{\"Type\":\"RENOUVELLEMENT\",\"Url\":\"" + server.url("/pages/renew.html") + "\"}]");
        launch();
        waitForScreen(GEHomeFragment.class);
        // The countries request is taken as the last step of home's chain, and a further 100 ms of
        // idling lets its answer be handled before the tap.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !requests("GET /AppService/Pays/").isEmpty();
            }
        });
        idle(100);
        activity.findViewById(R.id.footerIsicCardFooterItemView).performClick();
        idle(20);
        // The footer starts the card screen for result, so the Intent comes from the queue of
        // for-result starts; with no such start this returns null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GECardActivity.class.getName(), started.intent.getComponent().getClassName());
        cardIntent = started.intent;
        startCard();
    }

    /** Starts the card screen from the Intent the main activity fired, as the host would. */
    private GECardActivity startCard() {
        // Pausing, stopping and destroying the earlier screen keeps two card screens from running
        // at once when a test restarts it.
        if (card != null) card.pause().stop().destroy();
        // Toasts, dialogs and recorded requests are reset so that each start's assertions see only
        // what that start produced; the list is cleared under its own monitor.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        synchronized (requests) {
            requests.clear();
        }
        // setup runs create, start and resume with the captured Intent, so each start repeats the
        // whole card chain from the list request.
        card = Robolectric.buildActivity(GECardActivity.class, cardIntent).setup();
        return card.get();
    }

    /** Hands the card screen's result back to the main activity. */
    private void returnFromCard() {
        // The footer item must already have finished the card screen; its result code and data are
        // then handed back with the original Intent, as the host would on return.
        assertTrue(card.get().isFinishing());
        shadowOf(activity).receiveResult(cardIntent, shadowOf(card.get()).getResultCode(), shadowOf(card.get()).getResultIntent());
        idle(20);
    }

    private String cardText(int id) {
        return ((TextView) card.get().findViewById(id)).getText().toString();
    }

    private void waitForBanner() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner text stays empty until the lookup has been answered and handled, so
                // non-empty text marks the end of the chain.
                return cardText(R.id.textValid).length() > 0;
            }
        });
    }

    private void waitForToast() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A toast appearing is taken as the end of a failed chain.
                return lastToast() != null;
            }
        });
    }

    /**
     * An ISO date as the service's fields use it, e.g. day(-200) is the date 200 days before
     * today.
     */
    private static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    private static String shown(int days) {
        // The same offset in the screen's format, so day(165) and shown(165) name the same date.
        return LocalDate.now().plusDays(days).format(SHOWN);
    }

    private static String box(String key, int left, int top, int width, int height) {
        // For example, box("BID", 210, 292, 300, 30) gives "BID":{"position":[210,292,300,30]},
        // that is left, top, width and height.
        return "\"" + key + "\":{\"position\":[" + left + "," + top + "," + width + "," + height + "]}";
    }

    /** Answers the card list, the authentication and the lookup of a card with these dates. */
    private void answerCard(String state, int from, int to, Integer sticker) {
        // The three answers are queued in the order the screen asks for them: the list, then
        // authenticate, then the lookup by number.
        answer("GET /AppService/Cartes/", "[{\"NumeroIsic\":\"" + NUMBER + "\"}]");
        // The session id comes back as a response header; the lookup must echo it, as the first
        // test checks.
        answer("GET /webservices/rest/authenticate", new MockResponse().setBody("{\"result\":true}").addHeader("Access-Control-SessionId", "session-1"));
        // A null sticker is written as JSON null rather than a date, which gives the case of a
        // card without a sticker.
        answer("GET /webservices/rest/getCardByNumber", "{\"status\":\"OK\",\"result\":{"
                + "\"person_printedname\":\"ALICE MARTIN\",\"person_dateofbirth\":\"2003-04-17\",\"card_state_id\":\"" + state + "\","
                + "\"card_validfrom\":\"" + day(from) + "\",\"card_validto\":\"" + day(to) + "\","
                + "\"sticker_validto\":" + (sticker == null ? "null" : "\"" + day(sticker) + "\"") + ","
                + "\"model_rectoimage\":\"" + server.url("/cards/models/recto.png") + "\","
                + "\"model_versoimage\":\"" + server.url("/cards/models/verso.png") + "\","
                + "\"card_customvalues\":{\"BID\":\"GE-1001-2025\"},\"model_fields_positions\":{"
                + box("printedname", 210, 140, 480, 36) + "," + box("birthday", 210, 196, 240, 30) + ","
                + box("validity", 210, 244, 320, 30) + "," + box("BID", 210, 292, 300, 30) + ","
                + box("isic_number", 210, 380, 420, 36) + "," + box("picture", 36, 130, 150, 190) + "}}}");
    }

    @Test
    public void validCardShowsBothSidesWithClockAndFooterReturnsHome() throws Exception {
        // State 2 with a period from 200 days ago to 165 days ahead and no sticker: a card inside
        // its period.
        answerCard("2", -200, 165, null);
        openCardFromHome();
        waitForBanner();

        RecordedRequest list = requests("GET /AppService/Cartes/").get(0);
        // The list request is expected with id 1001 both in the path and as idInscr.
        assertEquals("/AppService/Cartes/1001?idInscr=1001", list.getPath());
        assertEquals("YOUR_WEBSERVICE_KEY", requests("GET /webservices/rest/authenticate").get(0).getRequestUrl().queryParameter("webservice_key"));
        RecordedRequest lookup = requests("GET /webservices/rest/getCardByNumber").get(0);
        assertEquals("session-1", lookup.getHeader("Access-Control-SessionId"));
        assertEquals(NUMBER, lookup.getRequestUrl().queryParameter("isic_number"));

        assertEquals("VALID", cardText(R.id.textValid));
        assertEquals(View.VISIBLE, card.get().findViewById(R.id.ValidImageView).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("ALICE MARTIN", cardText(R.id.nomPersonneTxt));
        assertEquals("17/04/2003", cardText(R.id.dateNaissanceTxt));
        assertEquals(shown(-200) + " - " + shown(165), cardText(R.id.validiteTextView));
        assertEquals("GE-1001-2025", cardText(R.id.bidTextView));
        // The shown number splits S250712345678A into its first letter, groups of three digits and
        // its last letter.
        assertEquals("S 250 712 345 678 A", cardText(R.id.isicNumberTextView));

        // Each field sits in its box of the 729-pixel reference card, scaled to the card's width.
        double zoom = card.get().findViewById(R.id.cardFrontLayout).getLayoutParams().width / 729.0;
        // Margins are truncated by the int cast: with a card 1458 pixels wide, zoom is 2 and the
        // left margin is 420.
        ViewGroup.MarginLayoutParams name = (ViewGroup.MarginLayoutParams) card.get().findViewById(R.id.nomPersonneTxt).getLayoutParams();
        assertEquals((int) (210 * zoom), name.leftMargin);
        assertEquals((int) (140 * zoom), name.topMargin);
        assertEquals((int) (480 * zoom), name.width);

        // Front and back: the model's recto and verso, and the holder's photo under the card number.
        ViewPager pager = card.get().findViewById(R.id.viewpager);
        // Two pages, front then back.
        assertEquals(2, pager.getAdapter().getCount());
        // Each image counts as loaded once its request reaches the mock server; the photo path
        // embeds the card number.
        for (final String path : new String[]{"/cards/models/recto.png", "/cards/models/verso.png", "/cards/Test/Photo/" + NUMBER + "/profile.jpg"}) {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !requests("GET " + path).isEmpty();
                }
            });
        }

        // The clock shows today's date and runs.
        String clock = cardText(R.id.timestamp);
        assertTrue(clock, clock.matches(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " \\d\\d:\\d\\d:\\d\\d"));
        // A real one-second sleep plus one second of looper time lets the clock's seconds change
        // before the texts are compared.
        Thread.sleep(1000);
        idle(1000);
        assertNotEquals(clock, cardText(R.id.timestamp));

        // The home fragment is kept to check that coming back builds a new instance.
        Fragment home = top();
        card.get().findViewById(R.id.footerIsicCardHomeFooterItemView).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(card.get()).getResultCode());
        returnFromCard();
        waitForScreen(GEHomeFragment.class);
        assertNotSame(home, top());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFooterView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainFooterIsicCardView).getVisibility());
    }

    @Test
    public void renewFromCardFooterOpensRenewalPageWithEncryptedId() throws Exception {
        openCardFromHome();
        // The renew item finishes the card screen; returnFromCard then hands its result to the
        // main activity, which opens the renewal page.
        card.get().findViewById(R.id.footerIsicCardRenewFooterItemView).performClick();
        returnFromCard();
        waitForScreen(GERenewIsicCardFragment.class);

        assertEquals(activity.getString(R.string.carte_isic_physique), text(R.id.navigationBarTitleTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFooterIsicCardView).getVisibility());
        String url = shadowOf((WebView) view(R.id.renewIsicCardWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url("/pages/renew.html") + "?IdA="));
        // The profile id goes RSA-encrypted: one 128-byte block, base64 then URL-encoded.
        String id = Uri.parse(url).getQueryParameter("IdA");
        // The URL-decoded parameter, base64-decoded, must be exactly 128 bytes.
        assertEquals(128, Base64.decode(id, Base64.DEFAULT).length);
    }

    @Test
    public void validityRulesChooseBannerAndShownPeriod() {
        // State 2 with a period from 560 to 195 days ago and no sticker: the expired case.
        answerCard("2", -560, -195, null);
        openCardFromHome();
        // Expired, no sticker: red EXPIRED banner, the expiry dialog, the card's own dates.
        waitForBanner();
        assertEquals("EXPIRED", cardText(R.id.textValid));
        assertEquals(View.GONE, card.get().findViewById(R.id.ValidImageView).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.cette_carte_est_expiree), shadowOf(dialog).getTitle().toString());
        assertEquals(shown(-560) + " - " + shown(-195), cardText(R.id.validiteTextView));

        // Period over but a later sticker: valid, shown from the card's start to the sticker's end.
        answerCard("3", -560, -10, 20);
        // The card ended 10 days ago, but the sticker runs 20 days ahead and state 3 also counts,
        // so the card is valid.
        startCard();
        waitForBanner();
        assertEquals("VALID", cardText(R.id.textValid));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(shown(-560) + " - " + shown(20), cardText(R.id.validiteTextView));

        // A sticker that has ended too leaves the card expired with its own dates.
        answerCard("2", -560, -195, -30);
        // The sticker ended 30 days ago, which lies after the card's end yet before today, so it
        // extends nothing.
        startCard();
        waitForBanner();
        assertEquals("EXPIRED", cardText(R.id.textValid));
        assertEquals(shown(-560) + " - " + shown(-195), cardText(R.id.validiteTextView));

        // On its last day the card already counts as outside its period.
        answerCard("2", -200, 0, null);
        // validto is today, day(0), yet the banner must read EXPIRED.
        startCard();
        waitForBanner();
        assertEquals("EXPIRED", cardText(R.id.textValid));

        // A state other than 2 or 3 is expired whatever the dates, and no period is shown.
        answerCard("1", -200, 165, null);
        startCard();
        waitForBanner();
        assertEquals("EXPIRED", cardText(R.id.textValid));
        assertEquals("", cardText(R.id.validiteTextView));

        // Back before the expired card's lookup answers: no dialog, no banner and no clock.
        answerCard("2", -560, -195, null);
        // Back is pressed right after setup and the screen is destroyed, so the lookup's answer
        // finds no live screen; the 25 idles of 20 ms then give it half a second to show anything.
        startCard().onBackPressed();
        card.pause().stop().destroy();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !requests("GET /webservices/rest/getCardByNumber").isEmpty();
            }
        });
        for (int i = 0; i < 25; i++) idle(20);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", cardText(R.id.textValid));
        assertEquals("", cardText(R.id.timestamp));
    }

    @Test
    public void failuresAlongTheChainShowRetryToastAndUnknownCardShowsNothing() {
        // A 500 on the card list is the first failure; nothing may reach the card service after
        // it.
        answer("GET /AppService/Cartes/", 500, "");
        openCardFromHome();
        String retry = activity.getString(R.string.veuillez_reessayer_ulterieurement);
        // The card list fails.
        waitForToast();
        assertEquals(retry, lastToast());
        // The prefix matches both card service endpoints, so this checks that neither was called.
        assertTrue(requests("GET /webservices/rest/").isEmpty());

        // The user has no card.
        answer("GET /AppService/Cartes/", "[]");
        startCard();
        waitForToast();
        assertEquals(retry, lastToast());
        assertTrue(requests("GET /webservices/rest/").isEmpty());

        // The card service refuses the key, or grants no session header.
        answer("GET /AppService/Cartes/", "[{\"NumeroIsic\":\"" + NUMBER + "\"}]");
        // A false result, even with a session header, must stop before the lookup; the next answer
        // has true but no header, and it must stop the chain too.
        answer("GET /webservices/rest/authenticate", new MockResponse().setBody("{\"result\":false}").addHeader("Access-Control-SessionId", "session-1"));
        startCard();
        waitForToast();
        assertEquals(retry, lastToast());
        assertTrue(requests("GET /webservices/rest/getCardByNumber").isEmpty());
        answer("GET /webservices/rest/authenticate", "{\"result\":true}");
        startCard();
        waitForToast();
        assertEquals(retry, lastToast());
        assertTrue(requests("GET /webservices/rest/getCardByNumber").isEmpty());

        // The session is refused at lookup.
        answer("GET /webservices/rest/authenticate", new MockResponse().setBody("{\"result\":true}").addHeader("Access-Control-SessionId", "session-1"));
        // A 401 at lookup after a good session also ends in the retry toast.
        answer("GET /webservices/rest/getCardByNumber", 401, "{\"status\":\"UNAUTHORIZED\"}");
        startCard();
        waitForToast();
        assertEquals(retry, lastToast());

        // An unknown card: no result, so no card, no banner and no message.
        answer("GET /webservices/rest/getCardByNumber", "{\"status\":\"NOT_FOUND\"}");
        startCard();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !requests("GET /webservices/rest/getCardByNumber").isEmpty();
            }
        });
        // With no toast to wait for, the lookup request plus 500 ms of idling is the only sign
        // that the chain has ended.
        for (int i = 0; i < 25; i++) idle(20);
        assertNull(lastToast());
        assertEquals("", cardText(R.id.textValid));
        // No adapter on the pager means no card sides were built.
        assertNull(((ViewPager) card.get().findViewById(R.id.viewpager)).getAdapter());
    }
}
