/*
 * Hosts the app's screens as fragments inside one activity and implements GEActivityInterface, so
 * each fragment gets this activity through setActivityInterface and calls back into it to
 * navigate, show the loader, log out or restart. Three footer views share the bottom of the
 * layout, and the listeners toggle their visibility so only one is shown after a tab switch. The
 * card screen is a separate activity whose result comes back through onActivityResult, as does the
 * two-step photo flow (pick an image, then crop it) that ends in the profile fragment. The splash
 * fragment is the first screen set in onCreate.
 */
package fr.cyralin.grandeecole.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.fragments.GEForgotPasswordFragment;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GEMyDocumentsFragment;
import fr.cyralin.grandeecole.fragments.GEMyServicesFragment;
import fr.cyralin.grandeecole.fragments.GEOffreFragment;
import fr.cyralin.grandeecole.fragments.GEProfileAddressFragment;
import fr.cyralin.grandeecole.fragments.GEProfileContactFragment;
import fr.cyralin.grandeecole.fragments.GEProfileDetailsFragment;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.fragments.GEProfilePhoneFragment;
import fr.cyralin.grandeecole.fragments.GEProfileSchoolingFragment;
import fr.cyralin.grandeecole.fragments.GEProfileSecurityFragment;
import fr.cyralin.grandeecole.fragments.GERenewIsicCardFragment;
import fr.cyralin.grandeecole.fragments.GESplashFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GEFooterIsicCardView;
import fr.cyralin.grandeecole.views.GEFooterRegistrarView;
import fr.cyralin.grandeecole.views.GEFooterView;

import io.realm.Realm;

import java.util.Locale;

public class GEMainActivity extends GECustomActivity implements GEActivityInterface
{
    /**
     * Main tab bar; its callbacks either swap in a content fragment or hand over to one of the two
     * secondary footers.
     */
    private GEFooterView mainFooterView;
    /**
     * Secondary footer shown while in the card section, with home, card and renew entries.
     */
    private GEFooterIsicCardView mainFooterIsicCardView;
    /**
     * Secondary footer shown while in the registrar section, with home, profile, documents and
     * services entries.
     */
    private GEFooterRegistrarView mainFooterRegistrarView;
    /**
     * Built once in onCreate and reused by every showLoader call; showLoader skips it while it is
     * null.
     */
    private MaterialDialog loaderDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The language is applied before setContentView so that the layout and its strings are
        // inflated with the chosen locale.
        super.onCreate(savedInstanceState);

        initLanguage();

        setContentView(R.layout.activity_main);

        mainFooterView = (GEFooterView)findViewById(R.id.mainFooterView);
        mainFooterIsicCardView = (GEFooterIsicCardView)findViewById(R.id.mainFooterIsicCardView);
        mainFooterRegistrarView = (GEFooterRegistrarView)findViewById(R.id.mainFooterRegistrarView);

        // Realm.init has to run before any Realm instance is opened, so it runs before the splash
        // fragment and the later screens that may use Realm.
        initRealm();
        loaderDialog = GEUtils.getLoadingDialog(this, getString(R.string.chargement));

        // The secondary sections are entered by hiding the main footer, showing the matching
        // secondary one and preselecting its first entry.
        mainFooterView.setOnFooterViewListener(new GEFooterView.OnFooterViewListener() {
            @Override
            public void selectHome(GEFooterView footerView) {
                showHomeFragment(false);
            }

            @Override
            public void selectIsicCard(GEFooterView footerView) {
                mainFooterView.setVisibility(View.GONE);
                mainFooterIsicCardView.setVisibility(View.VISIBLE);
                mainFooterRegistrarView.setVisibility(View.GONE);
                mainFooterIsicCardView.selectIsicCard();
                // The card entry opens GECardActivity for a result, not a fragment, so the footer
                // swap here is what the user sees when that activity closes.
                showEssecCardFragment();
            }

            @Override
            public void selectRegistrar(GEFooterView footerView) {
                mainFooterView.setVisibility(View.GONE);
                mainFooterIsicCardView.setVisibility(View.GONE);
                mainFooterRegistrarView.setVisibility(View.VISIBLE);
                mainFooterRegistrarView.selectProfile();
                showProfileFragment(false);
            }

            @Override
            public void selectDiscounts(GEFooterView footerView) {
                showDiscountsFragment();
            }

            @Override
            public void selectPlanning(GEFooterView footerView) {
                Log.d("TODO:", "TODO: selectPlanning: ");
            }

            @Override
            public void selectNotes(GEFooterView footerView) {
                Log.d("TODO:", "TODO: selectNotes: ");
            }

            @Override
            public void selectMentions(GEFooterView footerView) {
                showTermsConditionsFragment(false);
            }

            @Override
            public void selectDisconnect(GEFooterView footerView) {
                disconnectAction();
            }
        });

        // Home in either secondary footer restores the main footer and preselects home in it,
        // mirroring the switch done when the section was entered.
        mainFooterIsicCardView.setOnFooterIsicCardViewListener(new GEFooterIsicCardView.OnFooterIsicCardViewListener() {
            @Override
            public void selectHome(GEFooterIsicCardView footerIsicCardView) {
                mainFooterView.setVisibility(View.VISIBLE);
                mainFooterIsicCardView.setVisibility(View.GONE);
                mainFooterRegistrarView.setVisibility(View.GONE);
                mainFooterView.selectHome();
                showHomeFragment(false);
            }

            @Override
            public void selectIsicCard(GEFooterIsicCardView footerIsicCardView) {
                showEssecCardFragment();
            }

            @Override
            public void selectRenewIsicCard(GEFooterIsicCardView footerIsicCardView) {
                showRenewIsicCardFragment();
            }
        });

        mainFooterRegistrarView.setOnFooterRegistrarViewListener(new GEFooterRegistrarView.OnFooterRegistrarViewListener() {
            @Override
            public void selectHome(GEFooterRegistrarView footerRegistrarView) {
                mainFooterView.setVisibility(View.VISIBLE);
                mainFooterIsicCardView.setVisibility(View.GONE);
                mainFooterRegistrarView.setVisibility(View.GONE);
                mainFooterView.selectHome();
                showHomeFragment(false);
            }

            @Override
            public void selectProfile(GEFooterRegistrarView footerRegistrarView) {
                showProfileFragment(false);
            }

            @Override
            public void selectDocuments(GEFooterRegistrarView footerRegistrarView) {
                showMyDocumentsFragment();
            }

            @Override
            public void selectServices(GEFooterRegistrarView footerRegistrarView) {
                showMyServicesFragment();
            }
        });

        // The splash screen is installed with setFragment rather than pushed, like the other
        // top-level screens.
        GESplashFragment splashFragment = new GESplashFragment();
        splashFragment.setActivityInterface(this);
        setFragment(splashFragment, false);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs again on every resume, so a language saved while another screen or activity was in
        // front takes effect on return.
        initLanguage();
    }

    private void initRealm() {
        Realm.init(this);
    }

    /**
     * Maps the saved choice to GEUtils.languageCode and then forces the locale. A stored value
     * equal to R.string.en gives "EN", which is lowercased to "en" for new Locale("en"). Any other
     * value, or no value, falls back to the system configuration's language code.
     */
    private void initLanguage() {
        String appLanguage = GEDataUtils.getSelectedLanguage(this);
        // A null choice becomes an empty string so that the contentEquals calls below cannot be
        // made on null.
        appLanguage = appLanguage == null ? "" : appLanguage;

        if (appLanguage.contentEquals(getString(R.string.fr))) {
            GEUtils.languageCode = "FR";
        } else if (appLanguage.contentEquals(getString(R.string.en))) {
            GEUtils.languageCode = "EN";
        } else {
            GEUtils.languageCode = Resources.getSystem().getConfiguration().locale.getLanguage();
        }

        Locale locale = new Locale(GEUtils.languageCode.toLowerCase(Locale.getDefault()));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updates the base context's resources in place, so strings read after this call resolve
        // against the new locale.
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Clears both stored credentials before showing login, so a later launch does not find them
     * saved.
     */
    private void disconnectAction() {
        GEDataUtils.removeLogin(this);
        GEDataUtils.removePassword(this);
        showLoginFragment();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Photo flow, first step: a result from the image chooser starts the crop activity, whose
        // own result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE below.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // The library resolves the picked or captured image into a single Uri from the
                // returned intent.
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                startCropImageActivity(imageUri);
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image is handed over only if the last entry in historyFragment is a
                // GEProfileFragment; in any other state the crop result is dropped.
                if (historyFragment.size() > 0) {
                    if (historyFragment.get(historyFragment.size() - 1) instanceof GEProfileFragment) {
                        GEProfileFragment fragment = (GEProfileFragment) historyFragment.get(historyFragment.size() - 1);
                        Uri resultUri = result.getUri();
                        fragment.loadPhotoUri(resultUri);
                    }
                }
            }
        }

        // Result of GECardActivity
        if (requestCode == GEUtils.ISIC_CARD_RESULT && resultCode == Activity.RESULT_OK) {
            // GECardActivity reports which footer entry was tapped there. "home" restores the main
            // footer. "renew" leaves the card footer in place, marks renew as selected and opens
            // the renew screen.
            String action = data.getStringExtra("action");
            if (action.contentEquals("home")) {
                mainFooterView.setVisibility(View.VISIBLE);
                mainFooterIsicCardView.setVisibility(View.GONE);
                mainFooterRegistrarView.setVisibility(View.GONE);
                mainFooterView.selectHome();
                showHomeFragment(false);
            } else if (action.contentEquals("renew")) {
                mainFooterIsicCardView.selectRenew();
                showRenewIsicCardFragment();
            }
        }



    }

    /**
     * Configures the crop screen. The output is resized to fit inside 500 by 500, kept at a fixed
     * aspect ratio and compressed as JPEG at quality 80, and the crop button shows the
     * R.string.photo label. The result is delivered to this activity's onActivityResult.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(500, 500, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                .setOutputCompressQuality(80)
                .setFixAspectRatio(true)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setCropMenuCropButtonTitle(getString(R.string.photo))
                .start(this);
    }

    // Interface

    @Override
    public void restart()
    {
        // The current instance finishes first and a fresh GEMainActivity is started 500 ms later
        // through a Handler on this thread's looper. A new instance runs onCreate again, including
        // initLanguage.
        finish();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GEMainActivity.this, GEMainActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    @Override
    public void showLoader(boolean show)
    {
        // Showing or dismissing the dialog can throw, for example while the window is going away;
        // the error is logged and ignored so that a fragment's call never fails.
        try {
            if (loaderDialog != null) {
                if (show)
                {
                    loaderDialog.show();
                }
                else
                {
                    loaderDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            Log.d("GEMainActivity", "Error showLoader : " + ex.getMessage());
        }
    }

    @Override
    public void disconnect() {
        disconnectAction();
    }

    @Override
    public void showFooter(boolean value) {
        // Only the main footer is toggled; both secondary footers are hidden either way, so this
        // call always leaves the main section's footer state.
        int visiblity = value ? View.VISIBLE : View.GONE;
        mainFooterView.setVisibility(visiblity);
        mainFooterIsicCardView.setVisibility(View.GONE);
        mainFooterRegistrarView.setVisibility(View.GONE);
    }

    @Override
    public void reloadPhoto() {
        // Every GEHomeFragment still held in the history refetches its photo, not only the one on
        // top.
        if (historyFragment != null) {
            for (int i = 0; i < historyFragment.size(); i++) {
                if (historyFragment.get(i) instanceof GEHomeFragment) {
                    GEHomeFragment fragment = (GEHomeFragment) historyFragment.get(i);
                    fragment.getPhoto();
                }
            }
        }
    }

    @Override
    public void popFragment()
    {
        // Delegates to the inherited popFragment overload with true.
        popFragment(true);
    }

    @Override
    public void showLoginFragment()
    {
        GELoginFragment loginFragment = new GELoginFragment();
        loginFragment.setActivityInterface(this);
        // Login is installed with pushFragmentAndRemoveOther, the same call used for a pushed home
        // screen.
        pushFragmentAndRemoveOther(loginFragment, true);
    }

    @Override
    public void showForgotPasswordFragment()
    {
        GEForgotPasswordFragment forgotPasswordFragment = new GEForgotPasswordFragment();
        forgotPasswordFragment.setActivityInterface(this);
        pushFragment(forgotPasswordFragment, true);
    }

    @Override
    public void showHomeFragment(boolean push)
    {
        // With push true the home screen goes through pushFragmentAndRemoveOther; with false, as
        // the footer callbacks pass, it replaces the content through setFragment. The same flag is
        // stored on the fragment through setPush.
        GEHomeFragment fragment = new GEHomeFragment();
        fragment.setActivityInterface(this);
        fragment.setPush(push);
        if (push) {
            pushFragmentAndRemoveOther(fragment, true);
        } else {
            setFragment(fragment, false);
        }
    }

    @Override
    public void showProfileFragment(boolean push)
    {
        // Same push-or-set choice as for home, except that the pushed case uses pushFragment. The
        // registrar footer always passes false.
        GEProfileFragment fragment = new GEProfileFragment();
        fragment.setActivityInterface(this);
        fragment.setPush(push);
        if (push) {
            pushFragment(fragment, true);
        } else {
            setFragment(fragment, false);
        }
    }

    @Override
    public void showProfileSecurityFragment()
    {
        // The profile sub-screens from here through the contact screen are all pushed with
        // pushFragment and true.
        GEProfileSecurityFragment fragment = new GEProfileSecurityFragment();
        fragment.setActivityInterface(this);
        pushFragment(fragment, true);
    }

    @Override
    public void showProfileDetailsFragment()
    {
        GEProfileDetailsFragment fragment = new GEProfileDetailsFragment();
        fragment.setActivityInterface(this);
        pushFragment(fragment, true);
    }

    @Override
    public void showProfileSchoolingFragment()
    {
        GEProfileSchoolingFragment fragment = new GEProfileSchoolingFragment();
        fragment.setActivityInterface(this);
        pushFragment(fragment, true);
    }

    @Override
    public void showProfileAddressFragment()
    {
        GEProfileAddressFragment fragment = new GEProfileAddressFragment();
        fragment.setActivityInterface(this);
        pushFragment(fragment, true);
    }

    @Override
    public void showProfilePhoneFragment()
    {
        GEProfilePhoneFragment fragment = new GEProfilePhoneFragment();
        fragment.setActivityInterface(this);
        pushFragment(fragment, true);
    }

    @Override
    public void showProfileContactFragment(boolean secondContact) {
        GEProfileContactFragment fragment = new GEProfileContactFragment();
        fragment.setActivityInterface(this);
        // The flag tells the fragment which of the two contacts it edits; the screen is pushed the
        // same way either way.
        fragment.setSecondContact(secondContact);
        pushFragment(fragment, true);
    }

    @Override
    public void showEssecCardFragment() {

        Intent intent = new Intent(this, GECardActivity.class);
        // The card screen is a separate activity; its result comes back to onActivityResult.
        startActivityForResult(intent, GEUtils.ISIC_CARD_RESULT);
    }

    @Override
    public void showDiscountsFragment() {
        // Tab destinations from here to the end of the class (discounts, documents, services,
        // terms and renew) replace the content with setFragment and false instead of pushing.
        GEOffreFragment fragment = new GEOffreFragment();
        fragment.setActivityInterface(this);
        setFragment(fragment, false);
    }

    @Override
    public void showMyDocumentsFragment() {
        GEMyDocumentsFragment fragment = new GEMyDocumentsFragment();
        fragment.setActivityInterface(this);
        setFragment(fragment, false);
    }

    @Override
    public void showMyServicesFragment() {
        GEMyServicesFragment fragment = new GEMyServicesFragment();
        fragment.setActivityInterface(this);
        setFragment(fragment, false);
    }

    @Override
    public void showTermsConditionsFragment(boolean mustValidate) {
        GETermsConditionsFragment fragment = new GETermsConditionsFragment();
        fragment.setActivityInterface(this);
        // The main footer's mentions entry passes false; other callers pass the flag through
        // unchanged.
        fragment.setMustValidate(mustValidate);
        setFragment(fragment, false);
    }

    @Override
    public void showRenewIsicCardFragment() {
        // Reached both from the card footer and from the "renew" result of GECardActivity.
        GERenewIsicCardFragment fragment = new GERenewIsicCardFragment();
        fragment.setActivityInterface(this);
        setFragment(fragment, false);
    }

}
