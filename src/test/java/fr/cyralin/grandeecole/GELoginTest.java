package fr.cyralin.grandeecole;

import android.util.Base64;

import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.utils.GEDataUtils;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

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
        assertEquals(128, Base64.decode(password, Base64.DEFAULT).length);
        assertEquals("alice.martin@ecole.example", GEDataUtils.getLogin(RuntimeEnvironment.getApplication()));
        assertEquals(128, Base64.decode(GEDataUtils.getPassword(RuntimeEnvironment.getApplication()), Base64.DEFAULT).length);
        assertEquals("Martin", GEProfileHelper.getProfile().getLastname());
    }
}
