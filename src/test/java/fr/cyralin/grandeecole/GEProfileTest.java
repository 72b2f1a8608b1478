/*
 * Drives the profile screens against the mock server. Each test stores credentials, answers the
 * requests the splash and home send, and walks down to one screen through arriveHome, openProfile
 * and openDetails, each waiting for its screen on top. The test then types, saves, and checks two
 * things: the JSON update that went out, read by sent, and what the details screen shows from the
 * reply. The photo tests also answer the permission request and run the cropper through
 * pickAndCrop, feeding its result back to the app. Answers must be registered before the click
 * that makes the request, because the dispatcher looks them up as each request arrives.
 */
package fr.cyralin.grandeecole;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GEProfileAddressFragment;
import fr.cyralin.grandeecole.fragments.GEProfileContactFragment;
import fr.cyralin.grandeecole.fragments.GEProfileDetailsFragment;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.fragments.GEProfilePhoneFragment;
import fr.cyralin.grandeecole.fragments.GEProfileSchoolingFragment;
import fr.cyralin.grandeecole.fragments.GEProfileSecurityFragment;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GEProfileTest extends GETestCase {

    /**
     * Base64 image that serves both as the photo content the server returns and as the file the
     * picker hands back; the tests only need it to decode to a bitmap.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Only its length is compared with what the app asks. The three-result call maps results by
     * index onto the names in the app's own request.
     */
    private static final String[] PHOTO = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Rights reply granting every edit button. The hidden-button test shows that Coordonnees
     * governs both the address and phone buttons, while each contact flag governs its own button.
     */
    private static final String ALL_RIGHTS = "{\"Coordonnees\":true,\"Contact1\":true,\"Contact2\":true}";
    /**
     * Prefix of the update request for the user Id 1001 taken from the login reply; answer,
     * requests and sent all key on it.
     */
    private static final String UPDATE = "POST /AppService/Update/1001";
    /**
     * Registration reply that home stores and the details and schooling screens read back.
     * Contact1 has an empty Mobile, so its details line ends with its Telephone; Contact2 has an
     * empty Telephone, so its line ends with its Mobile. Contact1Autorise true and
     * Contact2Autorise false decide which mention label shows.
     */
    private static final String INSCRIPTION = "{\"Adresse1\":\"12 rue des Ecoles\",\"Adresse2\":\"Bat B\",\"CodePostal\":\"75005\",\"Ville\":\"Paris\",\"Pays\":\"France\","
            + "\"Telephone\":\"0143251020\",\"Mobile\":\"0612345678\","
            + "\"Contact1Civilite\":\"Mme\",\"Contact1Prenom\":\"Claire\",\"Contact1Nom\":\"Martin\",\"Contact1Adresse\":\"8 av de la Gare\",\"Contact1CodePostal\":\"69002\","
            + "\"Contact1Ville\":\"Lyon\",\"Contact1Pays\":\"France\",\"Contact1Telephone\":\"0478420011\",\"Contact1Mobile\":\"\",\"Contact1Autorise\":true,"
            + "\"Contact2Civilite\":\"M.\",\"Contact2Prenom\":\"Paul\",\"Contact2Nom\":\"Martin\",\"Contact2Adresse\":\"3 chemin des Vignes\",\"Contact2CodePostal\":\"1000\","
            + "\"Contact2Ville\":\"Bruxelles\",\"Contact2Pays\":\"Belgique\",\"Contact2Telephone\":\"\",\"Contact2Mobile\":\"0470123456\",\"Contact2Autorise\":false,"
            + "\"PlanEtudes\":\"Grande Ecole\",\"Programme\":\"Master in Management\",\"Entree\":\"2023\",\"Niveau\":2}";

    @Test
    public void profileFromHomePhotoThenNewPhotoPickedUploadedSavedAndHomeReloaded() throws Exception {
        arriveHome(ALL_RIGHTS);
        // The home photo reply had empty content, so the profile screen offers to add a photo.
        click(R.id.homeProfileImageView);
        waitForScreen(GEProfileFragment.class);
        assertEquals("Alice Martin", text(R.id.profileNameTextView));
        assertEquals("alice@mail.example", text(R.id.profileEmailEditText));
        assertEquals("alice.martin@ecole.example", text(R.id.profileSchoolEmailEditText));
        assertEquals(View.VISIBLE, view(R.id.profileAddOrEditMyPhotoTextView).getVisibility());

        // Asked for the camera and storage, granted; the cropper then asks for a picture.
        click(R.id.profilePlusImageButton);
        // A single result is applied to all three permissions asked.
        assertEquals(PHOTO.length, answerPermissions(PackageManager.PERMISSION_GRANTED).length);
        // These replace the answers set by arriveHome, because put on the same prefix key
        // overwrites; home's later reload now gets a real image.
        answer("GET /AppService/Photo/1001", "{\"Contenu\":\"" + PNG + "\"}");
        answer("POST /AppService/Photo/1001", "{\"Resultat\":\"OK\"}");
        // The permission request was already consumed by answerPermissions, so the next activity
        // started for a result is the cropper.
        pickAndCrop(shadowOf(activity).getNextStartedActivityForResult());
        // Uploaded, then home fetches the photo again and shows it.
        waitUntil(requestsArrived("GET /AppService/Photo/1001", 2));
        // Home stays at index 0 of the history under the profile screen; it counts as reloaded
        // once its image view holds a decoded bitmap.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) activity.historyFragment.get(0).getView().findViewById(R.id.homeProfileImageView)).getDrawable() instanceof BitmapDrawable;
            }
        });

        // The first upload's Contenu must be Base64 that decodes to a non-empty byte array.
        String sent = new JSONObject(requests("POST /AppService/Photo/1001").get(0).getBody().readUtf8()).getString("Contenu");
        assertTrue(Base64.decode(sent, Base64.DEFAULT).length > 0);
        // After a successful upload the image is kept on disk. The failed-upload test checks that
        // the file is absent instead.
        assertTrue(GEUtils.getProfileImage(activity).exists());
        assertEquals(View.GONE, view(R.id.profileAddOrEditMyPhotoTextView).getVisibility());
    }

    @Test
    public void photoPickerNeedsAllThreePermissionsAndAFailedUploadKeepsNoPhoto() throws Exception {
        arriveHome(ALL_RIGHTS);
        // Reaches the profile through the registrar footer instead of home's photo.
        footer(R.id.footerRegistrarFooterItemView);
        waitForScreen(GEProfileFragment.class);

        click(R.id.profileImageView);
        // The results map by index, so the second permission asked is denied and the cropper is
        // never started.
        assertEquals(PHOTO.length, answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED).length);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Granted beforehand: the picker opens without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO);
        // With every permission already held, the click goes straight to the cropper, and there is
        // no permission request to answer.
        click(R.id.profileImageView);
        // The upload fails with status 500 and an empty body.
        answer("POST /AppService/Photo/1001", 500, "");
        pickAndCrop(shadowOf(activity).getNextStartedActivityForResult());
        waitUntil(requestsArrived("POST /AppService/Photo/1001", 1));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.veuillez_reessayer_ulterieurement).equals(lastToast());
            }
        });
        assertFalse(GEUtils.getProfileImage(activity).exists());
    }

    @Test
    public void securityNeedsBothFieldsEqualThenSendsAndStoresTheEncryptedPassword() throws Exception {
        openProfile(ALL_RIGHTS);
        click(R.id.profileMySecurityListItem);
        waitForScreen(GEProfileSecurityFragment.class);

        click(R.id.navigationBarSaveImageButton);
        assertEquals(activity.getString(R.string.tous_les_champs_doivent_etre_renseignes), lastToast());
        type(R.id.profileSecurityPasswordEditText, "newpass");
        type(R.id.profileSecurityConfirmationEditText, "newpasx");
        click(R.id.navigationBarSaveImageButton);
        assertEquals(activity.getString(R.string.les_mots_de_passe_ne_correspondent_pas), lastToast());
        // Leaves time for a request that should not go out to reach the server before checking
        // that none did.
        idle(200);
        assertTrue(requests(UPDATE).isEmpty());

        type(R.id.profileSecurityConfirmationEditText, "newpass");
        // The reply's Value "x" is not what gets stored. The stored password equals the value that
        // was sent.
        answer(UPDATE, "{\"UpdateParameters\":[{\"Field\":\"MotDePasse\",\"Value\":\"x\",\"Resultat\":\"OK\"}]}");
        click(R.id.navigationBarSaveImageButton);
        waitForScreen(GEProfileFragment.class);
        String password = sent("MotDePasse");
        // The field goes out as Base64 that decodes to 128 bytes, so the typed text is not sent as
        // it stands.
        assertEquals(128, Base64.decode(password, Base64.DEFAULT).length);
        assertEquals(password, GEDataUtils.getPassword(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void detailsShowAddressPhonesAndContactsWithTheirEditButtons() {
        openDetails(ALL_RIGHTS);
        assertEquals("12 rue des Ecoles\nBat B\n75005 Paris - France", text(R.id.profileDetailsAddressEditText));
        assertEquals("0143251020\n0612345678", text(R.id.profileDetailsPhoneEditText));
        assertEquals("Mme Claire Martin\n8 av de la Gare\n69002 Lyon - France\n0478420011", text(R.id.profileDetailsContact1EditText));
        assertEquals("M. Paul Martin\n3 chemin des Vignes\n1000 Bruxelles - Belgique\n0470123456", text(R.id.profileDetailsContact2EditText));
        assertEquals(View.VISIBLE, view(R.id.profileDetailsContact1MentionTextView).getVisibility());
        assertEquals(View.GONE, view(R.id.profileDetailsContact2MentionTextView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profileDetailsAddressEditButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profileDetailsPhoneEditButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profileDetailsContact1EditButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profileDetailsContact2EditButton).getVisibility());
    }

    @Test
    public void editButtonsHiddenWithoutTheirOwnPermission() {
        // Coordonnees false hides both the address and phone buttons, while Contact1 true keeps
        // its own button.
        openDetails("{\"Coordonnees\":false,\"Contact1\":true,\"Contact2\":false}");
        assertEquals(View.GONE, view(R.id.profileDetailsAddressEditButton).getVisibility());
        assertEquals(View.GONE, view(R.id.profileDetailsPhoneEditButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profileDetailsContact1EditButton).getVisibility());
        assertEquals(View.GONE, view(R.id.profileDetailsContact2EditButton).getVisibility());
    }

    @Test
    public void phonesSentThenStoredFromTheReplyAndShownBackOnDetails() throws Exception {
        openDetails(ALL_RIGHTS);
        click(R.id.profileDetailsPhoneEditButton);
        waitForScreen(GEProfilePhoneFragment.class);
        assertEquals("0143251020", text(R.id.profilePhonePhoneEditText));
        assertEquals("0612345678", text(R.id.profilePhoneMobileEditText));

        type(R.id.profilePhonePhoneEditText, "0100000000");
        type(R.id.profilePhoneMobileEditText, "0600000000");
        answer(UPDATE, "{\"UpdateParameters\":[{\"Field\":\"Telephone.Numero\",\"Value\":\"01 00 00 00 00\",\"Resultat\":\"OK\"},"
                + "{\"Field\":\"Mobile.Numero\",\"Value\":\"06 00 00 00 00\",\"Resultat\":\"OK\"}]}");
        click(R.id.navigationBarSaveImageButton);
        waitForScreen(GEProfileDetailsFragment.class);
        assertEquals("0100000000", sent("Telephone.Numero"));
        assertEquals("0600000000", sent("Mobile.Numero"));
        assertEquals("01 00 00 00 00\n06 00 00 00 00", text(R.id.profileDetailsPhoneEditText));
    }

    @Test
    public void updateReplyWithoutListStaysMalformedOrFailedShowsDialogAndEmptyValuesAreSkipped() {
        openDetails(ALL_RIGHTS);
        click(R.id.profileDetailsPhoneEditButton);
        waitForScreen(GEProfilePhoneFragment.class);

        answer(UPDATE, "{}");
        click(R.id.navigationBarSaveImageButton);
        waitUntil(requestsArrived(UPDATE, 1));
        // Gives any navigation or dialog time to appear before checking that neither did.
        idle(300);
        assertTrue(top() instanceof GEProfilePhoneFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Truncated JSON that cannot be parsed.
        answer(UPDATE, "{\"UpdateParameters\":");
        click(R.id.navigationBarSaveImageButton);
        dismissErrorDialog();
        answer(UPDATE, 500, "");
        click(R.id.navigationBarSaveImageButton);
        dismissErrorDialog();
        assertTrue(top() instanceof GEProfilePhoneFragment);

        // These entries carry no Resultat and are still applied. The Telephone changes, and the
        // empty Mobile keeps 0612345678, as the final check shows.
        answer(UPDATE, "{\"UpdateParameters\":[{\"Field\":\"Telephone.Numero\",\"Value\":\"0100000000\"},{\"Field\":\"Mobile.Numero\",\"Value\":\"\"}]}");
        click(R.id.navigationBarSaveImageButton);
        waitForScreen(GEProfileDetailsFragment.class);
        assertEquals("0100000000\n0612345678", text(R.id.profileDetailsPhoneEditText));
    }

    @Test
    public void addressSentWithTheChosenCountryThenStoredFromTheReply() throws Exception {
        openDetails(ALL_RIGHTS);
        click(R.id.profileDetailsAddressEditButton);
        waitForScreen(GEProfileAddressFragment.class);
        assertEquals("12 rue des Ecoles", text(R.id.profileAddressAddress1EditText));
        assertEquals("France", ((Spinner) view(R.id.profileAddressCountrySpinner)).getSelectedItem());

        type(R.id.profileAddressAddress1EditText, "5 rue Neuve");
        type(R.id.profileAddressCityEditText, "Bruxelles");
        ((Spinner) view(R.id.profileAddressCountrySpinner)).setSelection(1);
        answer(UPDATE, "{\"UpdateParameters\":[{\"Field\":\"Adresse.Ligne1\",\"Value\":\"5 rue Neuve\"},{\"Field\":\"Adresse.CodePostal\",\"Value\":\"1000\"},"
                + "{\"Field\":\"Adresse.Ville\",\"Value\":\"Bruxelles\"},{\"Field\":\"Adresse.Pays\",\"Value\":\"Belgique\"}]}");
        click(R.id.navigationBarSaveImageButton);
        waitForScreen(GEProfileDetailsFragment.class);
        assertEquals("5 rue Neuve", sent("Adresse.Ligne1"));
        assertEquals("Bat B", sent("Adresse.Ligne2"));
        assertEquals("Bruxelles", sent("Adresse.Ville"));
        assertEquals("Belgique", sent("Adresse.Pays"));
        assertEquals("5 rue Neuve\nBat B\n1000 Bruxelles - Belgique", text(R.id.profileDetailsAddressEditText));
    }

    @Test
    public void firstAndSecondContactEachSendTheirOwnFields() throws Exception {
        openDetails(ALL_RIGHTS);
        click(R.id.profileDetailsContact1EditButton);
        waitForScreen(GEProfileContactFragment.class);
        assertEquals(activity.getString(R.string.premier_contact), text(R.id.navigationBarTitleTextView));
        assertEquals("Claire", text(R.id.profileContactFirstnameEditText));
        type(R.id.profileContactFirstnameEditText, "Anne");
        answer(UPDATE, "{\"UpdateParameters\":[{\"Field\":\"Contact1.Prenom\",\"Value\":\"Anne\"}]}");
        click(R.id.navigationBarSaveImageButton);
        waitForScreen(GEProfileDetailsFragment.class);
        assertEquals("Anne", sent("Contact1.Prenom"));
        assertEquals("8 av de la Gare", sent("Contact1.Adresse1"));

        click(R.id.profileDetailsContact2EditButton);
        waitForScreen(GEProfileContactFragment.class);
        assertEquals(activity.getString(R.string.second_contact), text(R.id.navigationBarTitleTextView));
        assertEquals("3 chemin des Vignes", text(R.id.profileContactAddressEditText));
        type(R.id.profileContactAddressEditText, "9 avenue Foch");
        answer(UPDATE, "{\"UpdateParameters\":[{\"Field\":\"Contact2.Adresse2\",\"Value\":\"9 avenue Foch\"}]}");
        click(R.id.navigationBarSaveImageButton);
        waitForScreen(GEProfileDetailsFragment.class);
        assertEquals("9 avenue Foch", sent("Contact2.Adresse2"));
        assertEquals("Paul", sent("Contact2.Prenom"));
        // The first contact still shows the earlier change after the second contact is saved.
        assertEquals("Mme Anne Martin\n8 av de la Gare\n69002 Lyon - France\n0478420011", text(R.id.profileDetailsContact1EditText));
        assertEquals("M. Paul Martin\n9 avenue Foch\n1000 Bruxelles - Belgique\n0470123456", text(R.id.profileDetailsContact2EditText));
    }

    @Test
    public void withoutAStoredProfileHomeLoadsNothingAndSavesSendNothing() {
        // The server now rejects the stored credentials, and no profile was stored: home opens.
        answer("GET /AppService/Login/", "{\"Id\":0,\"Prenom\":\"\",\"Nom\":\"\"}");
        // The login reply carries Id 0 while credentials are stored, so the splash still reaches
        // home.
        storeCredentials();
        launch();
        waitForScreen(GEHomeFragment.class);
        // Lets home's delayed work run; the only request recorded is the login.
        idle(700);
        assertEquals(1, requests.size());

        click(R.id.homeProfileImageView);
        waitForScreen(GEProfileFragment.class);
        click(R.id.profileMyDetailsListItem);
        waitForScreen(GEProfileDetailsFragment.class);
        click(R.id.profileDetailsPhoneEditButton);
        waitForScreen(GEProfilePhoneFragment.class);
        // Each save below, on phones, address and security, is pressed with no registration
        // stored. The final count of one request shows that none of them sent anything.
        click(R.id.navigationBarSaveImageButton);
        click(R.id.navigationBarBackImageButton);
        click(R.id.profileDetailsAddressEditButton);
        waitForScreen(GEProfileAddressFragment.class);
        click(R.id.navigationBarSaveImageButton);
        click(R.id.navigationBarBackImageButton);
        click(R.id.navigationBarBackImageButton);
        click(R.id.profileMySecurityListItem);
        waitForScreen(GEProfileSecurityFragment.class);
        type(R.id.profileSecurityPasswordEditText, "newpass");
        type(R.id.profileSecurityConfirmationEditText, "newpass");
        click(R.id.navigationBarSaveImageButton);
        idle(300);
        assertEquals(1, requests.size());
        assertTrue(top() instanceof GEProfileSecurityFragment);
    }

    @Test
    public void schoolingShowsTheRegistrationReadOnly() {
        openProfile(ALL_RIGHTS);
        click(R.id.profileMySchoolingListItem);
        waitForScreen(GEProfileSchoolingFragment.class);
        assertEquals("Grande Ecole", text(R.id.profileSchoolingStudyPlanEditText));
        assertEquals("Master in Management", text(R.id.profileSchoolingProgramEditText));
        assertEquals("2023", text(R.id.profileSchoolingEntryEditText));
        assertEquals("2", text(R.id.profileSchoolingLevelEditText));
        assertEquals(View.GONE, view(R.id.navigationBarSaveImageButton).getVisibility());
    }

    /** Auto-login from the splash, then home's chain stores the registration, rights and countries. */
    private void arriveHome(String permissions) {
        // All answers are set before launch, because the splash and home send their requests as
        // soon as the activity is set up.
        answer("GET /AppService/Login/", LOGIN_JSON);
        answer("GET /AppService/Inscription/1001", INSCRIPTION);
        answer("GET /AppService/PermissionsProfil/1001", permissions);
        // Empty content means there is no photo yet, which makes the profile screen show its
        // add-photo label.
        answer("GET /AppService/Photo/1001", "{\"Contenu\":\"\"}");
        answer("GET /AppService/Pays/", "[{\"Code\":\"FR\",\"Libelle\":\"France\"},{\"Code\":\"BE\",\"Libelle\":\"Belgique\"}]");
        storeCredentials();
        launch();
        waitForScreen(GEHomeFragment.class);
        // The latest dialog right after home appears is its loader. Once it closes, home's chain
        // of requests is done.
        final Dialog loader = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loader.isShowing();
            }
        });
        // Home drops the screens below it 700 ms after it arrives.
        idle(700);
    }

    private void openProfile(String permissions) {
        arriveHome(permissions);
        click(R.id.homeProfileImageView);
        waitForScreen(GEProfileFragment.class);
    }

    private void openDetails(String permissions) {
        openProfile(permissions);
        click(R.id.profileMyDetailsListItem);
        waitForScreen(GEProfileDetailsFragment.class);
    }

    /**
     * The footer views belong to the activity, not to the screen on top, so they are looked up on
     * the activity.
     */
    private void footer(int id) {
        activity.findViewById(id).performClick();
        idle(20);
    }

    /** Runs the cropper the app started: it asks for a picture, gets one, and its result goes back to the app. */
    private void pickAndCrop(ShadowActivity.IntentForResult started) throws Exception {
        // Fails early if the app started anything other than the cropper.
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picture the picker returns is a real file in the cache directory, holding the
        // decoded PNG.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(Base64.decode(PNG, Base64.DEFAULT));
        out.close();
        // Built from the app's own intent so it gets the same options; setup runs its lifecycle,
        // which starts its picker.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        Intent picker = shadowOf(cropper).getNextStartedActivityForResult().intent;
        // Hands the file's URI to the cropper as the picker's result.
        shadowOf(cropper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The cropper's result code and intent are delivered back to the app as the reply to its
        // original request.
        shadowOf(activity).receiveResult(started.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private Callable<Boolean> requestsArrived(final String prefix, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses at least, not exactly, so extra requests cannot stall the wait.
                return requests(prefix).size() >= count;
            }
        };
    }

    /** The value of a field in the last update sent. */
    private String sent(String field) throws Exception {
        List<RecordedRequest> updates = requests(UPDATE);
        // The body is cloned because reading a buffer consumes it; the clone lets the same request
        // be read again. The last update is the one checked, and the call fails if none was sent.
        JSONArray parameters = new JSONObject(updates.get(updates.size() - 1).getBody().clone().readUtf8()).getJSONArray("UpdateParameters");
        for (int i = 0; i < parameters.length(); i++) {
            if (parameters.getJSONObject(i).getString("Field").equals(field)) return parameters.getJSONObject(i).getString("Value");
        }
        // Raised when the last update lacks the field.
        throw new AssertionError(field + " not sent");
    }

    private void dismissErrorDialog() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for any alert dialog to appear.
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.reseau_erreur), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // Resetting clears the latest dialog, so the next call waits for a fresh dialog instead of
        // finding this one.
        ShadowAlertDialog.reset();
    }
}
