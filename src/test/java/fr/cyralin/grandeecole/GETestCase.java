package fr.cyralin.grandeecole;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.utils.GEDataUtils;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does, against a MockWebServer on the port the settings name: the
 * manifest's providers are created, GEMainActivity is launched, and the main looper is run while
 * the replies arrive. Each test says what the servers answer with answer(pathPrefix, ...).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GETestCase {

    /** Logins the tests use; the password is sent RSA-encrypted. */
    protected static final String LOGIN_JSON = "{\"Id\":1001,\"Prenom\":\"Alice\",\"Nom\":\"Martin\",\"Mail\":\"alice@mail.example\",\"MailEcole\":\"alice.martin@ecole.example\"}";

    protected MockWebServer server;
    protected final List<RecordedRequest> requests = new ArrayList<>();
    private final Map<String, MockResponse> answers = new LinkedHashMap<>();
    protected GEMainActivity activity;
    protected ActivityController<GEMainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getMethod() + " " + request.getPath();
                MockResponse found = new MockResponse().setResponseCode(404);
                int longest = -1;
                synchronized (answers) {
                    for (Map.Entry<String, MockResponse> entry : answers.entrySet()) {
                        if (path.startsWith(entry.getKey()) && entry.getKey().length() > longest) {
                            found = entry.getValue();
                            longest = entry.getKey().length();
                        }
                    }
                }
                return found;
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), new URL(System.getProperty("grandeecole.appservice.url")).getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Answers requests whose "METHOD /path?query" starts with the given prefix; the longest prefix wins. */
    protected void answer(String prefix, int code, String body) {
        synchronized (answers) {
            answers.put(prefix, new MockResponse().setResponseCode(code).setBody(body));
        }
    }

    protected void answer(String prefix, String body) {
        answer(prefix, 200, body);
    }

    protected void answer(String prefix, MockResponse response) {
        synchronized (answers) {
            answers.put(prefix, response);
        }
    }

    /** The requests received whose "METHOD /path?query" starts with the prefix. */
    protected List<RecordedRequest> requests(String prefix) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if ((request.getMethod() + " " + request.getPath()).startsWith(prefix)) found.add(request);
            }
        }
        return found;
    }

    /** Creates the manifest's providers and launches the app. */
    protected GEMainActivity launch() {
        for (String authority : new String[]{"fr.cyralin.grandeecole.provider", "fr.cyralin.grandeecole.com.squareup.picasso"}) {
            ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(authority);
            if (client != null) client.close();
        }
        // FileProvider keeps the roots it read in a static cache that outlives a test; each test's
        // app has files of its own, as a new process would, so the cache starts empty.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Stores credentials as a previous login did, so the splash logs in by itself. */
    protected void storeCredentials() {
        GEDataUtils.setLogin(RuntimeEnvironment.getApplication(), "alice.martin@ecole.example");
        GEDataUtils.setPassword(RuntimeEnvironment.getApplication(), "c2VjcmV0");
    }

    /** Runs the main looper, letting the clock and the network move, until the condition holds. */
    protected void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("Timed out waiting");
                idle(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the given time pass on the main looper, and as much on the wall clock. */
    protected void idle(long millis) {
        try {
            Thread.sleep(Math.min(millis, 20));
        } catch (InterruptedException ignored) {
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen on top of the activity's history. */
    protected Fragment top() {
        return activity.historyFragment.isEmpty() ? null : activity.historyFragment.get(activity.historyFragment.size() - 1);
    }

    protected void waitForScreen(final Class<? extends Fragment> screen) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = top();
                return screen.isInstance(fragment) && fragment.getView() != null;
            }
        });
    }

    protected <T extends View> T view(int id) {
        return top().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String value) {
        ((TextView) view(id)).setText(value);
    }

    protected void click(int id) {
        view(id).performClick();
        idle(20);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Answers the permission request the app opened, as the system's dialog does, with one result
     * for each permission asked (or one for all), and returns the permissions asked.
     */
    protected String[] answerPermissions(int... results) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] grants = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            grants[i] = results[results.length == 1 ? 0 : i];
            if (grants[i] == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
        idle(100);
        return names;
    }
}
