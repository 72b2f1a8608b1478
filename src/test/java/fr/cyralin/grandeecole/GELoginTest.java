/*
 * Robolectric tests of the login screen against the mock server. A good login sends an encoded
 * password, stores the login, password and profile, and opens the terms. Empty fields give a toast
 * and send nothing. A rejected or failed login gives a toast, clears the stored credentials,
 * closes the loader and stays on login.
 */
package fr.cyralin.grandeecole;

import android.util.Base64;

import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.utils.GEDataUtils;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GELoginTest extends GETestCase {

    @Test
    public void loginStoresCredentialsAndProfileThenShowsTerms() {
        answer("GET /AppService/Login/", LOGIN_JSON);
        answer("GET /AppService/Liens/", "[{\"Type\":\"CGU\",\"Url\":\"http://127.0.0.1/cgu.html\"}]");
        launch();
        waitForScreen(GELoginFragment.class);

        type(R.id.loginEmailEditText, "alice.martin@ecole.example");
        type(R.id.loginPasswordEditText, "secret");
        click(R.id.loginConnectionTextView);
        waitForScreen(GETermsConditionsFragment.class);

        RecordedRequest login = requests("GET /AppService/Login/").get(0);
        String password = login.getRequestUrl().queryParameter("password");
        // The password sent is Base64 that decodes to 128 bytes, so the typed text is not sent as
        // is; the stored password has the same length.
        assertEquals(128, Base64.decode(password, Base64.DEFAULT).length);
        assertEquals("alice.martin@ecole.example", GEDataUtils.getLogin(RuntimeEnvironment.getApplication()));
        assertEquals(128, Base64.decode(GEDataUtils.getPassword(RuntimeEnvironment.getApplication()), Base64.DEFAULT).length);
        assertEquals("Martin", GEProfileHelper.getProfile().getLastname());
    }

    @Test
    public void emptyFieldsShowToastAndSendNothing() {
        launch();
        waitForScreen(GELoginFragment.class);

        // Three cases: both fields empty, only the password empty, only the email empty.
        String[][] cases = {{"", ""}, {"alice.martin@ecole.example", ""}, {"", "secret"}};
        for (String[] fields : cases) {
            // Resetting before each case makes lastToast report only this case's toast.
            ShadowToast.reset();
            type(R.id.loginEmailEditText, fields[0]);
            type(R.id.loginPasswordEditText, fields[1]);
            click(R.id.loginConnectionTextView);
            assertEquals("All fields must be filled in.", lastToast());
        }
        // Half a second gives any request time to reach the server, so an empty log shows that
        // none was sent.
        idle(500);
        assertTrue(requests("GET /AppService/Login/").isEmpty());
    }

    @Test
    public void rejectedOrFailedLoginClearsStoredCredentialsWithToast() {
        launch();
        waitForScreen(GELoginFragment.class);
        type(R.id.loginEmailEditText, "nobody@ecole.example");
        type(R.id.loginPasswordEditText, "secret");

        // Rejected: the server answers with id 0 and empty names; then the request itself fails.
        answer("GET /AppService/Login/", "{\"Id\":0,\"Prenom\":\"\",\"Nom\":\"\"}");
        loginExpectingToast("Please check your credentials.");
        // A 500 status with an empty body stands for the request failing.
        answer("GET /AppService/Login/", 500, "");
        loginExpectingToast("Please try again later.");
        // Neither attempt reaches the terms screen, so Liens is never called.
        assertTrue(requests("GET /AppService/Liens/").isEmpty());
    }

    private void loginExpectingToast(String toast) {
        // Credentials are stored before each attempt so that the empty values asserted below can
        // only come from the failure clearing them.
        storeCredentials();
        ShadowToast.reset();
        click(R.id.loginConnectionTextView);
        // The reply comes back asynchronously, so the test waits until some toast appears.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastToast() != null;
            }
        });
        assertEquals(toast, lastToast());
        assertEquals("", GEDataUtils.getLogin(RuntimeEnvironment.getApplication()));
        assertEquals("", GEDataUtils.getPassword(RuntimeEnvironment.getApplication()));
        // The loader shown for the attempt must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(top() instanceof GELoginFragment);
    }
}
