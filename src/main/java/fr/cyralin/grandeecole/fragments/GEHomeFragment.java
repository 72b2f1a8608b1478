/*
 * Runs the home screen: a language picker, the profile photo, a badge counter and a pager of
 * stored events, and, when opened from a push, a refresh of profile data from web services.
 * construct() runs once the activity exists; it binds the views, wires the click handlers, styles
 * the badge and pager, and fills the events through reloadDatas. The push refresh is a chain,
 * getInscription, getPermissionsProfile, getListDocumentPeriods, getListServices, getUrlWebViews,
 * then getCountries, and each step starts the next from both its success and error callbacks, so
 * one failed call does not stop the rest. The request methods dereference the profile field, which
 * reloadDatas fills from GEProfileHelper, so it must be set before any of them run.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.adapters.GEEventPagerAdapter;
import fr.cyralin.grandeecole.customs.GESFProDisplayMediumTextView;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.customs.GESFProDisplaySemiBoldTextView;
import fr.cyralin.grandeecole.helpers.GECountriesHelper;
import fr.cyralin.grandeecole.helpers.GEDocumentsHelper;
import fr.cyralin.grandeecole.helpers.GEEventsHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEServicesHelper;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GECountry;
import fr.cyralin.grandeecole.models.GEDocumentPeriod;
import fr.cyralin.grandeecole.models.GEEvent;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.GEService;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.models.retrofit.GECountryResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEInscriptionResult;
import fr.cyralin.grandeecole.models.retrofit.GEPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEPermissionsProfileResult;
import fr.cyralin.grandeecole.models.retrofit.GEPhotoResult;
import fr.cyralin.grandeecole.models.retrofit.GEServiceResult;
import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class GEHomeFragment extends Fragment{

    private GESFProDisplayRegularTextView homeSelectedLanguageTextView;
    /**
     * Row with the two language entries; tapping the selected language shows it, and tapping the
     * first entry, which always holds the current language, hides it again.
     */
    private LinearLayout homeLanguagesLayout;
    private GESFProDisplayRegularTextView homeLanguage1TextView;
    private GESFProDisplayRegularTextView homeLanguage2TextView;

    private CircleImageView homeProfileImageView;

    /**
     * Passed once to the pager adapter; reloadDatas clears and refills this same instance rather
     * than assigning a new list, so the adapter keeps seeing the current events.
     */
    private ArrayList<GEEvent> events = new ArrayList<>();
    private GEEventPagerAdapter eventPagerAdapter;
    private GESFProDisplaySemiBoldTextView homeBadgeTextVIew;
    /**
     * Held only in memory: incrementBadgeAndReloadDatas raises it and the flag button resets it to
     * zero, so each new fragment instance starts at zero.
     */
    private int badgeNumber = 0;
    private ViewPager homeEventsViewPager;
    private ImageButton homeEventsViewPagerLeftImageButton;
    private ImageButton homeEventsViewPagerRightImageButton;
    private GESFProDisplayMediumTextView homeNoNotificationsTextView;

    /**
     * Set in onAttach; every view, resource and helper call below uses it, and the Fragment
     * lifecycle calls onAttach before onActivityCreated, so construct always has it.
     */
    private Context context;
    /**
     * Filled by reloadDatas; null when no profile is stored, in which case the badge and events
     * are left as they were.
     */
    private GEProfile profile;

    /**
     * Optional link to the host; each use is null-checked, so without it the fragment still works
     * but shows no footer or loader and can neither open the profile screen nor restart.
     */
    private GEActivityInterface activityInterface;

    private boolean push;

    /**
     * Android recreates fragments through this no-argument constructor; push and activityInterface
     * live only in fields, so a recreated instance starts with push false and no interface until
     * the setters run again.
     */
    public GEHomeFragment(){}

    /**
     * Must be called before the view is built, since construct is the only reader.
     */
    public void setPush(boolean push) {
        this.push = push;
    }

    public void setActivityInterface(GEActivityInterface activityInterface){
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // construct runs here rather than in onCreateView because it needs getView(), which is
        // non-null only after onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    private void construct() {
        // Without a view there is nothing to bind, so every later step is skipped.
        if(getView() == null) return;

        final RelativeLayout homeSelectedLanguageLayout = getView().findViewById(R.id.homeSelectedLanguageLayout);
        homeLanguagesLayout = getView().findViewById(R.id.homeLanguagesLayout);
        homeSelectedLanguageTextView = getView().findViewById(R.id.homeSelectedLanguageTextView);
        homeLanguage1TextView = getView().findViewById(R.id.homeLanguage1TextView);
        homeLanguage2TextView = getView().findViewById(R.id.homeLanguage2TextView);

        homeProfileImageView = getView().findViewById(R.id.homeProfileImageView);

        ImageButton homeFlagImageButton = getView().findViewById(R.id.homeFlagImageButton);
        homeBadgeTextVIew = getView().findViewById(R.id.homeBadgeTextVIew);

        homeEventsViewPager = getView().findViewById(R.id.homeEventsViewPager);
        homeEventsViewPagerLeftImageButton = getView().findViewById(R.id.homeEventsViewPagerLeftImageButton);
        homeEventsViewPagerRightImageButton = getView().findViewById(R.id.homeEventsViewPagerRightImageButton);
        homeNoNotificationsTextView = getView().findViewById(R.id.homeNoNotificationsTextView);
        homeSelectedLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSelectedLanguage();
            }
        });
        homeLanguage1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLanguage1();
            }
        });
        homeLanguage2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLanguage2();
            }
        });

        homeProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickProfile();
            }
        });

        homeEventsViewPagerLeftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEventsLeft();
            }
        });
        homeEventsViewPagerRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEventsRight();
            }
        });
        homeFlagImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFlag();
            }
        });

        // The home screen shows the host's footer.
        if(activityInterface != null) activityInterface.showFooter(true);

        initLanguage();

        // Badge background: an orange rounded rectangle whose 10 dp radius getValueFromDP converts
        // to pixels for this screen's density.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.orange));
        gradientDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 10));
        homeBadgeTextVIew.setBackgroundDrawable(gradientDrawable);

        // Same idea for the pager with blue and a 4 dp radius.
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(ContextCompat.getColor(context, R.color.blue));
        gradientDrawable2.setCornerRadius(GEUtils.getValueFromDP(context, 4));
        homeEventsViewPager.setBackgroundDrawable(gradientDrawable2);

        // Only onPageSelected is used, so the arrow buttons stay in step when the user swipes
        // rather than taps.
        homeEventsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                refreshViewPagerComponents();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The adapter is given the pager through its viewPager field before setAdapter, so it can
        // reach the pager as soon as it is attached.
        eventPagerAdapter = new GEEventPagerAdapter(context, events);
        eventPagerAdapter.viewPager = homeEventsViewPager;
        homeEventsViewPager.setAdapter(eventPagerAdapter);
        // Must follow setAdapter: reloadDatas calls notifyDataSetChanged on the adapter and
        // refreshViewPagerComponents reads it back from the pager.
        reloadDatas();

        // When push is set, the loader stays up through a chain of sequential calls that ends in
        // getCountries, the only place it is hidden again. getPhoto runs alongside the chain and
        // never touches the loader. push must be set before the view is built, since it is read
        // only here. With no stored profile there is no id to ask with, so nothing is loaded.
        if(push && profile != null){
            if(activityInterface != null) activityInterface.showLoader(true);
            getInscription();
            // The photo request has no follow-up, so it runs independently of the chain started
            // above.
            getPhoto();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.home_status_bar));

        // The photo is reloaded on every resume, so an image saved while another screen was
        // showing appears on return.
        loadPhoto(GEUtils.getProfileImage(context));
    }

    /**
     * Puts the current language into the selected label and entry 1 and the other language into
     * entry 2, so entry 1 always repeats the current choice.
     */
    private void initLanguage(){
        String language = GEDataUtils.getSelectedLanguage(context);
        // With no stored choice the device language is used, uppercased, for example "fr" becomes
        // "FR", before being compared with the resources.
        if(language == null || language.length() == 0){ language = Locale.getDefault().getLanguage().toUpperCase(); }
        // contentEquals is case-sensitive, so the stored or derived value must match the string
        // resource exactly to count as French.
        if(language.contentEquals(context.getString(R.string.fr))){
            homeSelectedLanguageTextView.setText(context.getString(R.string.fr).toUpperCase(Locale.getDefault()));
            homeLanguage1TextView.setText(context.getString(R.string.fr).toUpperCase(Locale.getDefault()));
            homeLanguage2TextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
        }
        else if(language.contentEquals(context.getString(R.string.en))){
            homeSelectedLanguageTextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
            homeLanguage1TextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
            homeLanguage2TextView.setText(context.getString(R.string.fr).toUpperCase(Locale.getDefault()));
        }
        else{
            homeSelectedLanguageTextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
            homeLanguage1TextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
            homeLanguage2TextView.setText(context.getString(R.string.fr).toUpperCase(Locale.getDefault()));
        }
    }

    /**
     * Rebuilds the screen from stored data; with no stored profile it returns at once, leaving the
     * badge text and the events unchanged.
     */
    private void reloadDatas(){
        profile = GEProfileHelper.getProfile();
        if(profile == null) return;

        loadPhoto(GEUtils.getProfileImage(context));

        homeBadgeTextVIew.setText(String.valueOf(badgeNumber));
        // A zero count hides the badge entirely rather than showing 0.
        homeBadgeTextVIew.setVisibility(badgeNumber > 0 ? View.VISIBLE : View.GONE);

        // Clear, refill, then notify, in that order, so the adapter is told only after the list is
        // complete; the arrows are refreshed afterwards because the page count may have changed.
        events.clear();
        events.addAll(GEEventsHelper.getEvents());
        eventPagerAdapter.notifyDataSetChanged();
        refreshViewPagerComponents();
        homeNoNotificationsTextView.setVisibility(events.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Each call adds one and redraws; if no profile is stored the count still rises but the badge
     * text is not updated until a later reload finds one.
     */
    public void incrementBadgeAndReloadDatas(){
        badgeNumber++;
        reloadDatas();
    }

    /**
     * Left arrow shows when a page exists before the current one, right arrow when one exists
     * after it. With 3 events: at item 0 only the right shows, at item 2 only the left. With none,
     * count minus one is -1, so both hide. INVISIBLE keeps their layout space.
     */
    private void refreshViewPagerComponents(){
        if(homeEventsViewPager.getAdapter() == null) return;

        homeEventsViewPagerLeftImageButton.setVisibility((homeEventsViewPager.getCurrentItem() > 0 ? View.VISIBLE : View.INVISIBLE));
        homeEventsViewPagerRightImageButton.setVisibility((homeEventsViewPager.getCurrentItem() < homeEventsViewPager.getAdapter().getCount()-1 ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * Expects a non-null File; a missing file shows plain white instead of the photo, and
     * decodeFile returns null for a file it cannot decode.
     */
    private void loadPhoto(File photoFile){
        if(photoFile.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            homeProfileImageView.setImageBitmap(bitmap);
        }
        else homeProfileImageView.setImageResource(android.R.color.white);
    }

    /**
     * First link of the refresh chain; profile.getId() is read when the call is made, so profile
     * must be non-null, which the guard in construct ensures.
     */
    public void getInscription(){
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetInscriptionListener(new GEWebServicesController.OnWebServicesControllerGetInscriptionListener() {
            @Override
            public void success(GEWebServicesController webServicesController, GEInscriptionResult result) {
                // profile is read again when the response arrives, so the result is dropped if a
                // later reloadDatas has found no stored profile.
                if(profile != null){
                    if(result != null){
                        GEProfileHelper.updateInscription(result);
                    }
                }

                // Called from both callbacks, so the chain goes on whether or not this call
                // succeeded.
                getPermissionsProfile();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                //TODO - Error
                getPermissionsProfile();
            }
        });
        webServicesController.getInscription(profile.getId());
    }

    public void getPermissionsProfile(){
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetPermissionsProfileListener(new GEWebServicesController.OnWebServicesControllerGetPermissionsProfileListener() {
            @Override
            public void success(GEWebServicesController webServicesController, GEPermissionsProfileResult result) {
                if(profile != null){
                    if(result != null){
                        GEProfileHelper.updatePermissions(result);
                    }
                }

                getListDocumentPeriods();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                //TODO - Error
                getListDocumentPeriods();
            }
        });
        webServicesController.getPermissionsProfile(profile.getId());
    }

    /**
     * Not part of the chain: it stores only the first period reporting isInProgress and ignores
     * the rest; if none is in progress nothing is stored.
     */
    public void getPeriodes(){
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetPeriodesListener(new GEWebServicesController.OnWebServicesControllerGetPeriodesListener() {
            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEPeriodeResult> result) {
                if(profile != null){
                    if(result != null){
                        for(GEPeriodeResult periode : result){
                            if(periode.isInProgress()){
                                GEProfileHelper.updatePeriode(periode);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                //TODO - Error
            }
        });
        webServicesController.getPeriodes(profile.getId());
    }

    /**
     * Fetches the photo as Base64 text, saves it as the profile image file, then shows it by
     * reading that same file back.
     */
    public void getPhoto(){
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetPhotoListener(new GEWebServicesController.OnWebServicesControllerGetPhotoListener() {
            @Override
            public void success(GEWebServicesController webServicesController, GEPhotoResult result) {
                // Empty content is skipped, so the saved image and the view stay as they were.
                if(result != null && result.getContent().length() > 0){
                    byte[] decodedString = Base64.decode(result.getContent(), Base64.DEFAULT);
                    Bitmap photoBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    // Only images wider or taller than 1000 pixels are resized, with 600 passed to
                    // resizeImage: 1200x800 is resized, 1000x1000 is kept as is.
                    if(photoBitmap != null && (photoBitmap.getWidth() > 1000 || photoBitmap.getHeight() > 1000)){
                        photoBitmap = GEUtils.resizeImage(context, photoBitmap, 600);
                    }

                    GEUtils.saveProfileImage(context, photoBitmap);
                    loadPhoto(GEUtils.getProfileImage(context));
                }
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                //TODO - Error
            }
        });
        webServicesController.getPhoto(profile.getId());
    }

    /**
     * Third link; each result is wrapped in a GEDocumentPeriod and the whole list is stored in one
     * addOrUpdate call.
     */
    private void getListDocumentPeriods(){
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetListDocumentPeriodListener(new GEWebServicesController.OnWebServicesControllerGetListDocumentPeriodListener() {
            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEDocumentPeriodeResult> result) {
                if(result != null){
                    ArrayList<GEDocumentPeriod> documentPeriods = new ArrayList<>();
                    for(GEDocumentPeriodeResult documentPeriodeResult : result){
                        documentPeriods.add(new GEDocumentPeriod(documentPeriodeResult));
                    }
                    GEDocumentsHelper.addOrUpdateDocumentPeriods(documentPeriods);
                }

                getListServices();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                //TODO - Error
                getListServices();
            }
        });
        // languageCode is passed unchanged here, while the next three calls lowercase it.
        webServicesController.getListeDocumentPeriode(profile.getId(), GEUtils.languageCode);
    }

    /**
     * Fourth link; builds GEService objects and stores them in one call before moving on.
     */
    private void getListServices(){
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetListServicesListener(new GEWebServicesController.OnWebServicesControllerGetListServicesListener() {
            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEServiceResult> result) {
                if(result != null){
                    ArrayList<GEService> services = new ArrayList<>();
                    for(GEServiceResult serviceResult : result){
                        services.add(new GEService(serviceResult));
                    }
                    GEServicesHelper.addOrUpdateServices(services);
                }

                getUrlWebViews();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                //TODO - Error
                getUrlWebViews();
            }
        });
        webServicesController.getListServices(profile.getId(),GEUtils.languageCode.toLowerCase());
    }

    /**
     * Fifth link; this request needs only the language, not the profile id.
     */
    private void getUrlWebViews(){
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetUrlWebViewListener(new GEWebServicesController.OnWebServicesControllerGetUrlWebViewListener() {
            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEUrlWebViewResult> result) {
                if(result != null){
                    ArrayList<GEUrlWebView> onlineLinks = new ArrayList<>();
                    for(GEUrlWebViewResult onlineLinkResult : result){
                        onlineLinks.add(new GEUrlWebView(onlineLinkResult));
                    }
                    GEUrlWebViewHelper.addOrUpdateUrlWebViews(onlineLinks);
                }

                getCountries();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                //TODO - Error
                getCountries();
            }
        });
        webServicesController.getUrlWebView(GEUtils.languageCode.toLowerCase());
    }

    /**
     * Last link and the only place the push loader is hidden, in both the success and the error
     * branch.
     */
    private void getCountries(){
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetCountriesListener(new GEWebServicesController.OnWebServicesControllerGetCountriesListener() {
            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GECountryResult> result) {
                if(result != null){
                    ArrayList<GECountry> countries = new ArrayList<>();
                    for(GECountryResult countryResult : result){
                        countries.add(new GECountry(countryResult));
                    }
                    GECountriesHelper.addOrUpdateCountries(countries);
                }

                if(activityInterface != null) activityInterface.showLoader(false);
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                //TODO - Error

                if(activityInterface != null) activityInterface.showLoader(false);
            }
        });
        webServicesController.getCountries(GEUtils.languageCode.toLowerCase());
    }

    public void onClickSelectedLanguage(){
        // VISIBLE shows the language row, and onClickLanguage1 hides it again with INVISIBLE.
        homeLanguagesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Entry 1 is the current language, so choosing it only closes the row.
     */
    public void onClickLanguage1(){
        homeLanguagesLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores entry 2's label exactly as shown, which initLanguage uppercased; initLanguage
     * compares it with the raw resource strings once the host restarts and the screen is built
     * again.
     */
    public void onClickLanguage2(){
        String language2 = homeLanguage2TextView.getText().toString();
        GEDataUtils.setSelectedLanguage(context, language2);
        if(activityInterface != null) activityInterface.restart();
    }

    public void onClickProfile(){
        if(activityInterface != null) activityInterface.showProfileFragment(true);
    }

    /**
     * Tapping the flag clears the badge, then rebuilds the screen so the badge hides.
     */
    public void onClickFlag(){
        badgeNumber = 0;
        reloadDatas();
    }

    /**
     * The guard keeps the index from going below zero; the arrows are then refreshed for the new
     * position.
     */
    public void onClickEventsLeft(){
        if(homeEventsViewPager.getCurrentItem() > 0){
            homeEventsViewPager.setCurrentItem(homeEventsViewPager.getCurrentItem()-1, true);
        }
        refreshViewPagerComponents();
    }
    public void onClickEventsRight(){
        // Without an adapter there is no page count to compare against, so the tap is ignored.
        if(homeEventsViewPager.getAdapter() == null) return;

        // Moves only while a later page exists, so the index never passes count minus one.
        if(homeEventsViewPager.getCurrentItem() < homeEventsViewPager.getAdapter().getCount()-1){
            homeEventsViewPager.setCurrentItem(homeEventsViewPager.getCurrentItem()+1, true);
        }
        refreshViewPagerComponents();
    }
}
