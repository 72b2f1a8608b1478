/*
 * Shows the stored profile's postal address, phone numbers and two contacts as read-only text,
 * each with an edit button that opens a separate editing screen through the activity interface.
 * construct runs from onActivityCreated to look up the views and attach click listeners. onResume
 * then rebuilds every text from GEProfileHelper.getProfile(), so changes made on a pushed editing
 * screen appear when the user comes back. All navigation goes through activityInterface, which the
 * host sets with setActivityInterface; while it is null, taps do nothing.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.views.GENavigationBarView;

public class GEProfileDetailsFragment extends Fragment
{
    /**
     * Context received in onAttach; onResume casts it to GEMainActivity to recolour the status
     * bar, so this fragment has to be attached to that activity.
     */
    private Context                                     context;

    /**
     * Navigation callbacks supplied by the host; each click handler checks it for null and skips
     * the action when it is unset.
     */
    private GEActivityInterface                         activityInterface;

    /**
     * These view references are filled in by construct and read by reloadDatas on every resume, so
     * construct has to run before the first onResume.
     */
    private GESFProDisplayRegularEditText               profileDetailsAddressEditText;
    private ImageButton                                 profileDetailsAddressEditButton;
    private GESFProDisplayRegularEditText               profileDetailsPhoneEditText;
    private ImageButton                                 profileDetailsPhoneEditButton;
    private GESFProDisplayRegularTextView               profileDetailsContact1MentionTextView;
    private GESFProDisplayRegularEditText               profileDetailsContact1EditText;
    private ImageButton                                 profileDetailsContact1EditButton;
    private GESFProDisplayRegularTextView               profileDetailsContact2MentionTextView;
    private GESFProDisplayRegularEditText               profileDetailsContact2EditText;
    private ImageButton                                 profileDetailsContact2EditButton;

    public GEProfileDetailsFragment()
    {
        super();
    }

    public void setActivityInterface(GEActivityInterface _activityInterface)
    {
        activityInterface = _activityInterface;
    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        this.context = context;
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_details, container, false);
    }

    /**
     * construct needs getView(), which is available here because onCreateView has already returned
     * the inflated layout.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        construct();
    }

    private void construct()
    {
        // Returns without looking up views or wiring listeners when no view was created.
        if (getView() == null) return;

        GENavigationBarView navigationBarView = (GENavigationBarView) getView().findViewById(R.id.profileDetailsNavigationBarView);
        profileDetailsAddressEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileDetailsAddressEditText);
        profileDetailsAddressEditButton = (ImageButton) getView().findViewById(R.id.profileDetailsAddressEditButton);
        profileDetailsPhoneEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileDetailsPhoneEditText);
        profileDetailsPhoneEditButton = (ImageButton) getView().findViewById(R.id.profileDetailsPhoneEditButton);
        profileDetailsContact1MentionTextView = (GESFProDisplayRegularTextView) getView().findViewById(R.id.profileDetailsContact1MentionTextView);
        profileDetailsContact1EditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileDetailsContact1EditText);
        profileDetailsContact1EditButton = (ImageButton) getView().findViewById(R.id.profileDetailsContact1EditButton);
        profileDetailsContact2MentionTextView = (GESFProDisplayRegularTextView) getView().findViewById(R.id.profileDetailsContact2MentionTextView);
        profileDetailsContact2EditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileDetailsContact2EditText);
        profileDetailsContact2EditButton = (ImageButton) getView().findViewById(R.id.profileDetailsContact2EditButton);

        profileDetailsAddressEditButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clickOnAddressEdit();
            }
        });

        profileDetailsPhoneEditButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clickOnPhoneEdit();
            }
        });

        profileDetailsContact1EditButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clickOnContact1Edit();
            }
        });

        profileDetailsContact2EditButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clickOnContact2Edit();
            }
        });

        // The navigation bar's back action pops this fragment from the host's stack through
        // backAction.
        navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override public void back(GENavigationBarView view) {
                backAction();
            }
        });
    }

    @Override public void onResume()
    {
        super.onResume();

        // Data is reloaded on each resume rather than once, so values saved on the address, phone
        // or contact screens are shown after popping back here.
        reloadDatas();

        Window window = ((GEMainActivity)context).getWindow();
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    private void reloadDatas()
    {
        GEProfile profile = GEProfileHelper.getProfile();

        // With no stored profile, every field keeps the text it already had.
        if (profile == null) return;

        // Each address part is appended only when non-null, each with its own separator. Example:
        // address1 "12 Main St", address2 null, postal code "75001", city "Paris", country
        // "France" gives "12 Main St\n75001 Paris - France".
        String addressText = "";
        if (profile.getAddress1() != null) addressText += profile.getAddress1();
        if (profile.getAddress2() != null) addressText += "\n" + profile.getAddress2();
        if (profile.getAddressPostalCode() != null) addressText += "\n" + profile.getAddressPostalCode();
        if (profile.getAddressCity() != null) addressText += " " + profile.getAddressCity();
        if (profile.getAddressCountry() != null) addressText += " - " + profile.getAddressCountry();

        profileDetailsAddressEditText.setText(addressText);
        // The address and phone edit buttons are both shown or hidden by the same isCoordonnees
        // flag.
        profileDetailsAddressEditButton.setVisibility(profile.isCoordonnees() ? View.VISIBLE : View.GONE);

        // Telephone comes first, then mobile, with a newline only when both are non-empty.
        // Example: "0102" and "0607" give "0102\n0607"; an empty telephone with mobile "0607"
        // gives "0607". length() is called directly, so both getters must return non-null strings
        // here.
        String profilePhonesText ="";
        if (profile.getTelephone().length() > 0) profilePhonesText += profile.getTelephone();
        if (profile.getMobile().length() > 0) {
            if (profilePhonesText.length() > 0) profilePhonesText += "\n";
            profilePhonesText += profile.getMobile();
        }

        profileDetailsPhoneEditText.setText(profilePhonesText);
        profileDetailsPhoneEditButton.setVisibility(profile.isCoordonnees() ? View.VISIBLE : View.GONE);

        // The authorization mention is set again on every reload and hidden when the flag is
        // false, so it follows the latest profile.
        if (profile.isContact1Authorized()) {
            profileDetailsContact1MentionTextView.setVisibility(View.VISIBLE);
            profileDetailsContact1MentionTextView.setText(getString(R.string.autorise_a_consulter_le_dossier_de_l_etudiant));
        } else profileDetailsContact1MentionTextView.setVisibility(View.GONE);

        // Name parts are added whenever non-null, while address and phone parts must also be
        // non-empty. Example: civility "Mme", firstname "Ana", lastname null, empty street and
        // postal code, city "Lyon", mobile "0600" gives "Mme Ana Lyon\n0600". The city then sits
        // on the name line because no postal code line started a new one.
        String contact1InfosText = "";
        if (profile.getContact1Civility() != null) contact1InfosText += profile.getContact1Civility();
        if (profile.getContact1Firstname() != null) contact1InfosText += " " + profile.getContact1Firstname();
        if (profile.getContact1Lastname() != null) contact1InfosText += " " + profile.getContact1Lastname();
        if (profile.getContact1Address1() != null && profile.getContact1Address1().length() > 0) contact1InfosText += "\n" + profile.getContact1Address1();
        if (profile.getContact1AddressPostalCode() != null && profile.getContact1AddressPostalCode().length() > 0) contact1InfosText += "\n" + profile.getContact1AddressPostalCode();
        if (profile.getContact1AddressCity() != null && profile.getContact1AddressCity().length() > 0) contact1InfosText += " " + profile.getContact1AddressCity();
        if (profile.getContact1AddressCountry() != null && profile.getContact1AddressCountry().length() > 0) contact1InfosText += " - " + profile.getContact1AddressCountry();
        if (profile.getContact1Telephone() != null && profile.getContact1Telephone().length() > 0) contact1InfosText += "\n" + profile.getContact1Telephone();
        if (profile.getContact1Mobile() != null && profile.getContact1Mobile().length() > 0) contact1InfosText += "\n" + profile.getContact1Mobile();

        profileDetailsContact1EditText.setText(contact1InfosText);
        // The edit button follows isContact1, separately from the authorization mention above.
        profileDetailsContact1EditButton.setVisibility(profile.isContact1() ? View.VISIBLE : View.GONE);

        if (profile.isContact2Authorized()) {
            profileDetailsContact2MentionTextView.setVisibility(View.VISIBLE);
            profileDetailsContact2MentionTextView.setText(getString(R.string.autorise_a_consulter_le_dossier_de_l_etudiant));
        } else profileDetailsContact2MentionTextView.setVisibility(View.GONE);

        // Built with the same rules as the first contact; the street line here comes from
        // getContact2Address2.
        String contact2InfosText = "";
        if (profile.getContact2Civility() != null) contact2InfosText += profile.getContact2Civility();
        if (profile.getContact2Firstname() != null) contact2InfosText += " " + profile.getContact2Firstname();
        if (profile.getContact2Lastname() != null) contact2InfosText += " " + profile.getContact2Lastname();
        if (profile.getContact2Address2() != null && profile.getContact2Address2().length() > 0) contact2InfosText += "\n" + profile.getContact2Address2();
        if (profile.getContact2AddressPostalCode() != null && profile.getContact2AddressPostalCode().length() > 0) contact2InfosText += "\n" + profile.getContact2AddressPostalCode();
        if (profile.getContact2AddressCity() != null && profile.getContact2AddressCity().length() > 0) contact2InfosText += " " + profile.getContact2AddressCity();
        if (profile.getContact2AddressCountry() != null && profile.getContact2AddressCountry().length() > 0) contact2InfosText += " - " + profile.getContact2AddressCountry();
        if (profile.getContact2Telephone() != null && profile.getContact2Telephone().length() > 0) contact2InfosText += "\n" + profile.getContact2Telephone();
        if (profile.getContact2Mobile() != null && profile.getContact2Mobile().length() > 0) contact2InfosText += "\n" + profile.getContact2Mobile();

        profileDetailsContact2EditText.setText(contact2InfosText);
        profileDetailsContact2EditButton.setVisibility(profile.isContact2() ? View.VISIBLE : View.GONE);
    }

    private void backAction()
    {
        // Pops the current fragment; skipped while no interface is set.
        if (activityInterface != null) activityInterface.popFragment();
    }

    public void clickOnAddressEdit()
    {
        if (activityInterface != null) activityInterface.showProfileAddressFragment();
    }

    public void clickOnPhoneEdit()
    {
        if (activityInterface != null) activityInterface.showProfilePhoneFragment();
    }

    /**
     * false selects the first contact on the shared contact editing screen.
     */
    public void clickOnContact1Edit()
    {
        if (activityInterface != null) activityInterface.showProfileContactFragment(false);
    }

    /**
     * true selects the second contact on the same contact editing screen.
     */
    public void clickOnContact2Edit()
    {
        if (activityInterface != null) activityInterface.showProfileContactFragment(true);
    }
}
