/*
 * Reads and writes the single GEProfile kept in the default Realm. setProfile clears the class and
 * stores a profile built elsewhere. The update methods then look up the stored profile inside a
 * write transaction and change it in place, so they take effect only after setProfile has stored
 * one. updateInscription, updatePermissions and updatePeriode each hand a whole server reply to
 * the matching GEProfile method, while updateParameters copies single JSON values onto the setters
 * named by its keys. Readers get a detached copy from getProfile, so a screen holding one must
 * call it again to see later updates.
 */
package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GEInscriptionResult;
import fr.cyralin.grandeecole.models.retrofit.GEPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEPermissionsProfileResult;
import fr.cyralin.grandeecole.utils.GEJSONUtils;

import io.realm.Realm;

import org.json.JSONObject;

/**
 * The one stored profile. Every method opens the default Realm and closes it before returning;
 * the updates do nothing while no profile is stored.
 */
public class GEProfileHelper {

    /**
     * Keys of updateParameters: the lowerCamel name of each getter's property. Contact 1 has an
     * address line 1 and contact 2 an address line 2, as the details screen shows them.
     */
    private static final String PARAMETER_KEY_TELEPHONE = "telephone";
    private static final String PARAMETER_KEY_MOBILE = "mobile";
    private static final String PARAMETER_KEY_ADDRESS1 = "address1";
    private static final String PARAMETER_KEY_ADDRESS2 = "address2";
    private static final String PARAMETER_KEY_ADDRESS_POSTAL_CODE = "addressPostalCode";
    private static final String PARAMETER_KEY_ADDRESS_CITY = "addressCity";
    private static final String PARAMETER_KEY_ADDRESS_COUNTRY = "addressCountry";
    /**
     * Contact keys put the contact number before the property, so the same property of the two
     * contacts, such as civility, is two independent keys and setting one leaves the other contact
     * untouched.
     */
    private static final String PARAMETER_KEY_CONTACT1_CIVILITY = "contact1Civility";
    private static final String PARAMETER_KEY_CONTACT1_FIRSTNAME = "contact1Firstname";
    private static final String PARAMETER_KEY_CONTACT1_LASTNAME = "contact1Lastname";
    private static final String PARAMETER_KEY_CONTACT1_ADDRESS1 = "contact1Address1";
    private static final String PARAMETER_KEY_CONTACT1_ADDRESS_POSTAL_CODE = "contact1AddressPostalCode";
    private static final String PARAMETER_KEY_CONTACT1_ADDRESS_CITY = "contact1AddressCity";
    private static final String PARAMETER_KEY_CONTACT1_ADDRESS_COUNTRY = "contact1AddressCountry";
    private static final String PARAMETER_KEY_CONTACT1_TELEPHONE = "contact1Telephone";
    private static final String PARAMETER_KEY_CONTACT1_MOBILE = "contact1Mobile";
    private static final String PARAMETER_KEY_CONTACT2_CIVILITY = "contact2Civility";
    private static final String PARAMETER_KEY_CONTACT2_FIRSTNAME = "contact2Firstname";
    private static final String PARAMETER_KEY_CONTACT2_LASTNAME = "contact2Lastname";
    private static final String PARAMETER_KEY_CONTACT2_ADDRESS2 = "contact2Address2";
    private static final String PARAMETER_KEY_CONTACT2_ADDRESS_POSTAL_CODE = "contact2AddressPostalCode";
    private static final String PARAMETER_KEY_CONTACT2_ADDRESS_CITY = "contact2AddressCity";
    private static final String PARAMETER_KEY_CONTACT2_ADDRESS_COUNTRY = "contact2AddressCountry";
    private static final String PARAMETER_KEY_CONTACT2_TELEPHONE = "contact2Telephone";
    private static final String PARAMETER_KEY_CONTACT2_MOBILE = "contact2Mobile";

    /**
     * A copy detached from Realm, so it stays readable after the Realm is closed; null when no
     * profile is stored.
     */
    public static GEProfile getProfile() {
        Realm realm = Realm.getDefaultInstance();
        // findFirst is enough because setProfile clears the class before writing, so a profile
        // stored through it is the only one there is.
        GEProfile profile = realm.where(GEProfile.class).findFirst();
        GEProfile result = profile != null ? realm.copyFromRealm(profile) : null;
        realm.close();
        return result;
    }

    /**
     * Replaces the stored profile.
     */
    public static void setProfile(final GEProfile profile) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deleting and copying in one transaction means other readers see either the old
                // profile or the new one, never an empty class in between; deleting first keeps
                // findFirst from returning a stale profile.
                realm.delete(GEProfile.class);
                // copyToRealm stores a managed copy while the caller's object stays unmanaged, so
                // later changes to that object are not saved and must go through the update
                // methods instead.
                realm.copyToRealm(profile);
            }
        });
        // executeTransaction runs the block synchronously on this thread, so the write has
        // committed before the instance is closed.
        realm.close();
    }

    /**
     * The profile is looked up inside the transaction because GEProfile.updateInscription assigns
     * fields directly, and Realm accepts changes to a managed object only during a write
     * transaction; calling it on the copy from getProfile would change only that copy.
     */
    public static void updateInscription(final GEInscriptionResult inscriptionResult) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GEProfile profile = realm.where(GEProfile.class).findFirst();
                // With no stored profile the reply is dropped rather than used to create one, so
                // setProfile must already have run, for example after login.
                if (profile != null) profile.updateInscription(inscriptionResult);
            }
        });
        realm.close();
    }

    /**
     * Same lookup as updateInscription; only the three permission flags of the stored profile
     * change, and the other fields keep what setProfile or earlier updates wrote.
     */
    public static void updatePermissions(final GEPermissionsProfileResult permissionsProfileResult) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GEProfile profile = realm.where(GEProfile.class).findFirst();
                if (profile != null) profile.updatePermissions(permissionsProfileResult);
            }
        });
        realm.close();
    }

    /**
     * Stores only the period name from the reply; with no stored profile nothing is written.
     */
    public static void updatePeriode(final GEPeriodeResult periodeResult) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GEProfile profile = realm.where(GEProfile.class).findFirst();
                if (profile != null) profile.updatePeriode(periodeResult);
            }
        });
        realm.close();
    }

    /**
     * Sets the fields named by the keys of parameters; fields whose key is absent keep their value.
     */
    public static void updateParameters(final JSONObject parameters) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GEProfile profile = realm.where(GEProfile.class).findFirst();
                // A missing profile or a null parameters object ends the block with no field
                // changed.
                if (profile == null || parameters == null) return;

                // Each line tests has before reading, and the lines write distinct fields, so
                // their order does not matter; for example {"addressCity":"Lyon"} changes only
                // addressCity, and every other field keeps what updateInscription or an earlier
                // call wrote.
                if (parameters.has(PARAMETER_KEY_TELEPHONE)) profile.setTelephone(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_TELEPHONE));
                if (parameters.has(PARAMETER_KEY_MOBILE)) profile.setMobile(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_MOBILE));
                if (parameters.has(PARAMETER_KEY_ADDRESS1)) profile.setAddress1(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_ADDRESS1));
                if (parameters.has(PARAMETER_KEY_ADDRESS2)) profile.setAddress2(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_ADDRESS2));
                if (parameters.has(PARAMETER_KEY_ADDRESS_POSTAL_CODE)) profile.setAddressPostalCode(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_ADDRESS_POSTAL_CODE));
                if (parameters.has(PARAMETER_KEY_ADDRESS_CITY)) profile.setAddressCity(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_ADDRESS_CITY));
                if (parameters.has(PARAMETER_KEY_ADDRESS_COUNTRY)) profile.setAddressCountry(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_ADDRESS_COUNTRY));

                // For a present key, whatever getStringValue returns is stored as is, without
                // comparing it to the old value.
                if (parameters.has(PARAMETER_KEY_CONTACT1_CIVILITY)) profile.setContact1Civility(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_CIVILITY));
                if (parameters.has(PARAMETER_KEY_CONTACT1_FIRSTNAME)) profile.setContact1Firstname(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_FIRSTNAME));
                if (parameters.has(PARAMETER_KEY_CONTACT1_LASTNAME)) profile.setContact1Lastname(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_LASTNAME));
                if (parameters.has(PARAMETER_KEY_CONTACT1_ADDRESS1)) profile.setContact1Address1(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_ADDRESS1));
                if (parameters.has(PARAMETER_KEY_CONTACT1_ADDRESS_POSTAL_CODE)) profile.setContact1AddressPostalCode(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_ADDRESS_POSTAL_CODE));
                if (parameters.has(PARAMETER_KEY_CONTACT1_ADDRESS_CITY)) profile.setContact1AddressCity(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_ADDRESS_CITY));
                if (parameters.has(PARAMETER_KEY_CONTACT1_ADDRESS_COUNTRY)) profile.setContact1AddressCountry(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_ADDRESS_COUNTRY));
                if (parameters.has(PARAMETER_KEY_CONTACT1_TELEPHONE)) profile.setContact1Telephone(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_TELEPHONE));
                if (parameters.has(PARAMETER_KEY_CONTACT1_MOBILE)) profile.setContact1Mobile(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT1_MOBILE));

                if (parameters.has(PARAMETER_KEY_CONTACT2_CIVILITY)) profile.setContact2Civility(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_CIVILITY));
                if (parameters.has(PARAMETER_KEY_CONTACT2_FIRSTNAME)) profile.setContact2Firstname(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_FIRSTNAME));
                if (parameters.has(PARAMETER_KEY_CONTACT2_LASTNAME)) profile.setContact2Lastname(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_LASTNAME));
                if (parameters.has(PARAMETER_KEY_CONTACT2_ADDRESS2)) profile.setContact2Address2(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_ADDRESS2));
                if (parameters.has(PARAMETER_KEY_CONTACT2_ADDRESS_POSTAL_CODE)) profile.setContact2AddressPostalCode(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_ADDRESS_POSTAL_CODE));
                if (parameters.has(PARAMETER_KEY_CONTACT2_ADDRESS_CITY)) profile.setContact2AddressCity(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_ADDRESS_CITY));
                if (parameters.has(PARAMETER_KEY_CONTACT2_ADDRESS_COUNTRY)) profile.setContact2AddressCountry(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_ADDRESS_COUNTRY));
                if (parameters.has(PARAMETER_KEY_CONTACT2_TELEPHONE)) profile.setContact2Telephone(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_TELEPHONE));
                if (parameters.has(PARAMETER_KEY_CONTACT2_MOBILE)) profile.setContact2Mobile(GEJSONUtils.getStringValue(parameters, PARAMETER_KEY_CONTACT2_MOBILE));
            }
        });
        // Closed only after the transaction above has committed, so no change is lost with the
        // instance.
        realm.close();
    }
}
