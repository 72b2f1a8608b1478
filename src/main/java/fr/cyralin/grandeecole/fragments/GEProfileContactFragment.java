/*
 * Edits the first or the second contact of the stored profile, reusing the address screen's
 * lifecycle, save call and country spinner. The constructor and setSecondContact set the layout
 * and the index-aligned fields and keys arrays. The parent's construct then calls the overrides
 * here: constructViews finds this layout's views and titles the bar, getCountry and reloadTexts
 * read the chosen contact's values, and getValues returns nine values in the order of fields.
 * setSecondContact must be called before onActivityCreated so that the title, the texts and the
 * arrays all refer to the same contact.
 */
package fr.cyralin.grandeecole.fragments;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.views.GENavigationBarView;

/**
 * Screen for the first or the second contact. Edits go to the web service, and the local profile
 * is updated only from the values the server sends back, as on the phone screen. The address line
 * is the one the details screen shows: Adresse1 for the first contact, Adresse2 for the second.
 * The save action and the country list are those of the address screen.
 */
public class GEProfileContactFragment extends GEProfileAddressFragment {

    /**
     * Read in construct, so setSecondContact must be called before onActivityCreated.
     */
    private boolean secondContact = false;

    /**
     * The contact's form fields, found in constructViews and read by reloadTexts and getValues.
     */
    private GESFProDisplayRegularEditText profileContactCivilityEditText;
    private GESFProDisplayRegularEditText profileContactFirstnameEditText;
    private GESFProDisplayRegularEditText profileContactLastnameEditText;
    private GESFProDisplayRegularEditText profileContactAddressEditText;
    private GESFProDisplayRegularEditText profileContactPostalCodeEditText;
    private GESFProDisplayRegularEditText profileContactCityEditText;
    private GESFProDisplayRegularEditText profileContactTelephoneEditText;
    private GESFProDisplayRegularEditText profileContactMobileEditText;

    public GEProfileContactFragment() {
        // Set before onCreateView, which inflates whatever layout holds at that point.
        layout = R.layout.fragment_profile_contact;
        // Starts with the first contact's arrays; a later setSecondContact(true) replaces them.
        setSecondContact(false);
    }

    /**
     * Also sets fields, the server field names in the order of getValues ("Contact1.*", or
     * "Contact2.*" for the second contact), and keys, the GEProfileHelper.updateParameters keys
     * they map to.
     */
    public void setSecondContact(boolean secondContact) {
        this.secondContact = secondContact;

        String prefix = secondContact ? "Contact2." : "Contact1.";
        // For the second contact this gives nine names such as "Contact2.Civilite" and, at index
        // 3, "Contact2.Adresse2"; for the first contact, index 3 is "Contact1.Adresse1".
        fields = new String[] {prefix + "Civilite", prefix + "Prenom", prefix + "Nom", prefix + (secondContact ? "Adresse2" : "Adresse1"),
                prefix + "CodePostal", prefix + "Ville", prefix + "Pays", prefix + "Telephone", prefix + "Mobile"};
        prefix = secondContact ? "contact2" : "contact1";
        // Built in the same order as fields, so "Contact2.Adresse2" maps to "contact2Address2" and
        // "Contact1.Pays" maps to "contact1AddressCountry".
        keys = new String[] {prefix + "Civility", prefix + "Firstname", prefix + "Lastname", prefix + (secondContact ? "Address2" : "Address1"),
                prefix + "AddressPostalCode", prefix + "AddressCity", prefix + "AddressCountry", prefix + "Telephone", prefix + "Mobile"};
    }

    @Override
    protected GENavigationBarView constructViews() {
        GENavigationBarView profileContactNavigationBarView = getView().findViewById(R.id.profileContactNavigationBarView);
        profileContactCivilityEditText = getView().findViewById(R.id.profileContactCivilityEditText);
        profileContactFirstnameEditText = getView().findViewById(R.id.profileContactFirstnameEditText);
        profileContactLastnameEditText = getView().findViewById(R.id.profileContactLastnameEditText);
        profileContactAddressEditText = getView().findViewById(R.id.profileContactAddressEditText);
        profileContactPostalCodeEditText = getView().findViewById(R.id.profileContactPostalCodeEditText);
        profileContactCityEditText = getView().findViewById(R.id.profileContactCityEditText);
        // Assigning the inherited countrySpinner lets the parent's reloadDatas fill it with the
        // country list.
        countrySpinner = getView().findViewById(R.id.profileContactCountrySpinner);
        profileContactTelephoneEditText = getView().findViewById(R.id.profileContactTelephoneEditText);
        profileContactMobileEditText = getView().findViewById(R.id.profileContactMobileEditText);

        // The title follows the secondContact value set before construct runs.
        profileContactNavigationBarView.setTitle(getString(secondContact ? R.string.second_contact : R.string.premier_contact));
        return profileContactNavigationBarView;
    }

    @Override
    protected String getCountry() {
        // Only called when profile is not null.
        return secondContact ? profile.getContact2AddressCountry() : profile.getContact1AddressCountry();
    }

    @Override
    protected void reloadTexts() {
        // Each branch reads the same contact whose names setSecondContact put in fields.
        if(secondContact) {
            profileContactCivilityEditText.setText(profile.getContact2Civility());
            profileContactFirstnameEditText.setText(profile.getContact2Firstname());
            profileContactLastnameEditText.setText(profile.getContact2Lastname());
            profileContactAddressEditText.setText(profile.getContact2Address2());
            profileContactPostalCodeEditText.setText(profile.getContact2AddressPostalCode());
            profileContactCityEditText.setText(profile.getContact2AddressCity());
            profileContactTelephoneEditText.setText(profile.getContact2Telephone());
            profileContactMobileEditText.setText(profile.getContact2Mobile());
        }
        else {
            profileContactCivilityEditText.setText(profile.getContact1Civility());
            profileContactFirstnameEditText.setText(profile.getContact1Firstname());
            profileContactLastnameEditText.setText(profile.getContact1Lastname());
            profileContactAddressEditText.setText(profile.getContact1Address1());
            profileContactPostalCodeEditText.setText(profile.getContact1AddressPostalCode());
            profileContactCityEditText.setText(profile.getContact1AddressCity());
            profileContactTelephoneEditText.setText(profile.getContact1Telephone());
            profileContactMobileEditText.setText(profile.getContact1Mobile());
        }
    }

    @Override
    protected String[] getValues() {
        Object country = countrySpinner.getSelectedItem();

        // Index 6 holds the country, between city and telephone, matching Pays in fields; moving
        // any entry would send values under the wrong field names.
        return new String[] {
                profileContactCivilityEditText.getText().toString(),
                profileContactFirstnameEditText.getText().toString(),
                profileContactLastnameEditText.getText().toString(),
                profileContactAddressEditText.getText().toString(),
                profileContactPostalCodeEditText.getText().toString(),
                profileContactCityEditText.getText().toString(),
                country != null ? country.toString() : "",
                profileContactTelephoneEditText.getText().toString(),
                profileContactMobileEditText.getText().toString()
        };
    }
}
