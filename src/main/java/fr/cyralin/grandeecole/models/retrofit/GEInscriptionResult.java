/*
 * Gson target for the registration reply, read from one flat JSON object whose keys match the
 * fields below one to one. The profile's own address has two lines plus postal code, city and
 * country, while each contact has a single address line. Every string starts empty and both flags
 * false, so a key the server omits leaves a usable default rather than null. Level is the only
 * numeric field.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The registration file of the profile: home address and phones, the two contacts (each with one
 * address line and whether the contact may consult the student's file) and the schooling.
 */
public class GEInscriptionResult {

    /**
     * Keys for the profile's own address and phones. They carry no prefix, unlike the contact keys
     * below.
     */
    private static final String INSCRIPTION_KEY_ADDRESS1 = "Adresse1";
    private static final String INSCRIPTION_KEY_ADDRESS2 = "Adresse2";
    private static final String INSCRIPTION_KEY_ADDRESS_POSTAL_CODE = "CodePostal";
    private static final String INSCRIPTION_KEY_ADDRESS_CITY = "Ville";
    private static final String INSCRIPTION_KEY_ADDRESS_COUNTRY = "Pays";
    private static final String INSCRIPTION_KEY_TELEPHONE = "Telephone";
    private static final String INSCRIPTION_KEY_MOBILE = "Mobile";
    /**
     * The Contact1 keys mirror the Contact2 block key for key. A new contact field therefore needs
     * a pair of constants, fields, init lines and getters.
     */
    private static final String INSCRIPTION_KEY_CONTACT1_CIVILITY = "Contact1Civilite";
    private static final String INSCRIPTION_KEY_CONTACT1_FIRSTNAME = "Contact1Prenom";
    private static final String INSCRIPTION_KEY_CONTACT1_LASTNAME = "Contact1Nom";
    private static final String INSCRIPTION_KEY_CONTACT1_ADDRESS = "Contact1Adresse";
    private static final String INSCRIPTION_KEY_CONTACT1_ADDRESS_POSTAL_CODE = "Contact1CodePostal";
    private static final String INSCRIPTION_KEY_CONTACT1_ADDRESS_CITY = "Contact1Ville";
    private static final String INSCRIPTION_KEY_CONTACT1_ADDRESS_COUNTRY = "Contact1Pays";
    private static final String INSCRIPTION_KEY_CONTACT1_TELEPHONE = "Contact1Telephone";
    private static final String INSCRIPTION_KEY_CONTACT1_MOBILE = "Contact1Mobile";
    private static final String INSCRIPTION_KEY_CONTACT1_AUTHORIZED = "Contact1Autorise";
    private static final String INSCRIPTION_KEY_CONTACT2_CIVILITY = "Contact2Civilite";
    private static final String INSCRIPTION_KEY_CONTACT2_FIRSTNAME = "Contact2Prenom";
    private static final String INSCRIPTION_KEY_CONTACT2_LASTNAME = "Contact2Nom";
    private static final String INSCRIPTION_KEY_CONTACT2_ADDRESS = "Contact2Adresse";
    private static final String INSCRIPTION_KEY_CONTACT2_ADDRESS_POSTAL_CODE = "Contact2CodePostal";
    private static final String INSCRIPTION_KEY_CONTACT2_ADDRESS_CITY = "Contact2Ville";
    private static final String INSCRIPTION_KEY_CONTACT2_ADDRESS_COUNTRY = "Contact2Pays";
    private static final String INSCRIPTION_KEY_CONTACT2_TELEPHONE = "Contact2Telephone";
    private static final String INSCRIPTION_KEY_CONTACT2_MOBILE = "Contact2Mobile";
    private static final String INSCRIPTION_KEY_CONTACT2_AUTHORIZED = "Contact2Autorise";
    /**
     * Schooling keys. Only Niveau maps to a number; the others map to text.
     */
    private static final String INSCRIPTION_KEY_STUDY_PLAN = "PlanEtudes";
    private static final String INSCRIPTION_KEY_PROGRAM = "Programme";
    private static final String INSCRIPTION_KEY_ENTRY = "Entree";
    private static final String INSCRIPTION_KEY_LEVEL = "Niveau";

    /**
     * Field names differ from the JSON keys, so the SerializedName annotations alone bind each
     * field to its key. Renaming a field leaves parsing unchanged, but changing a constant's value
     * breaks it.
     */
    @SerializedName(INSCRIPTION_KEY_ADDRESS1)
    private String address1;

    @SerializedName(INSCRIPTION_KEY_ADDRESS2)
    private String address2;

    @SerializedName(INSCRIPTION_KEY_ADDRESS_POSTAL_CODE)
    private String addressPostalCode;

    @SerializedName(INSCRIPTION_KEY_ADDRESS_CITY)
    private String addressCity;

    @SerializedName(INSCRIPTION_KEY_ADDRESS_COUNTRY)
    private String addressCountry;

    /**
     * Phone numbers are strings, so leading zeros and a leading plus sign come through exactly as
     * sent.
     */
    @SerializedName(INSCRIPTION_KEY_TELEPHONE)
    private String telephone;

    @SerializedName(INSCRIPTION_KEY_MOBILE)
    private String mobile;

    /**
     * Civility is free text here, and no set of allowed values is checked.
     */
    @SerializedName(INSCRIPTION_KEY_CONTACT1_CIVILITY)
    private String contact1Civility;

    @SerializedName(INSCRIPTION_KEY_CONTACT1_FIRSTNAME)
    private String contact1Firstname;

    @SerializedName(INSCRIPTION_KEY_CONTACT1_LASTNAME)
    private String contact1Lastname;

    /**
     * Only one address line exists for a contact, unlike the profile's address1 and address2.
     */
    @SerializedName(INSCRIPTION_KEY_CONTACT1_ADDRESS)
    private String contact1Address;

    @SerializedName(INSCRIPTION_KEY_CONTACT1_ADDRESS_POSTAL_CODE)
    private String contact1AddressPostalCode;

    @SerializedName(INSCRIPTION_KEY_CONTACT1_ADDRESS_CITY)
    private String contact1AddressCity;

    @SerializedName(INSCRIPTION_KEY_CONTACT1_ADDRESS_COUNTRY)
    private String contact1AddressCountry;

    @SerializedName(INSCRIPTION_KEY_CONTACT1_TELEPHONE)
    private String contact1Telephone;

    @SerializedName(INSCRIPTION_KEY_CONTACT1_MOBILE)
    private String contact1Mobile;

    /**
     * This is a primitive boolean. Gson skips a JSON null for it, so the flag stays false unless
     * the server sends true.
     */
    @SerializedName(INSCRIPTION_KEY_CONTACT1_AUTHORIZED)
    private boolean contact1Authorized;

    /**
     * The second contact block is laid out exactly like the first.
     */
    @SerializedName(INSCRIPTION_KEY_CONTACT2_CIVILITY)
    private String contact2Civility;

    @SerializedName(INSCRIPTION_KEY_CONTACT2_FIRSTNAME)
    private String contact2Firstname;

    @SerializedName(INSCRIPTION_KEY_CONTACT2_LASTNAME)
    private String contact2Lastname;

    @SerializedName(INSCRIPTION_KEY_CONTACT2_ADDRESS)
    private String contact2Address;

    @SerializedName(INSCRIPTION_KEY_CONTACT2_ADDRESS_POSTAL_CODE)
    private String contact2AddressPostalCode;

    @SerializedName(INSCRIPTION_KEY_CONTACT2_ADDRESS_CITY)
    private String contact2AddressCity;

    @SerializedName(INSCRIPTION_KEY_CONTACT2_ADDRESS_COUNTRY)
    private String contact2AddressCountry;

    @SerializedName(INSCRIPTION_KEY_CONTACT2_TELEPHONE)
    private String contact2Telephone;

    @SerializedName(INSCRIPTION_KEY_CONTACT2_MOBILE)
    private String contact2Mobile;

    /**
     * Same rule as contact1Authorized: the flag is false when the key is absent or null.
     */
    @SerializedName(INSCRIPTION_KEY_CONTACT2_AUTHORIZED)
    private boolean contact2Authorized;

    @SerializedName(INSCRIPTION_KEY_STUDY_PLAN)
    private String studyPlan;

    @SerializedName(INSCRIPTION_KEY_PROGRAM)
    private String program;

    @SerializedName(INSCRIPTION_KEY_ENTRY)
    private String entry;

    /**
     * This is a primitive int, so an absent or null Niveau reads as 0. Callers cannot tell that
     * apart from a real level 0.
     */
    @SerializedName(INSCRIPTION_KEY_LEVEL)
    private int level;

    public GEInscriptionResult() {
        init();
    }

    /**
     * Called only from the constructor, before Gson writes any field present in the JSON.
     */
    private void init() {
        this.address1 = "";
        this.address2 = "";
        this.addressPostalCode = "";
        this.addressCity = "";
        this.addressCountry = "";
        this.telephone = "";
        this.mobile = "";
        this.contact1Civility = "";
        this.contact1Firstname = "";
        this.contact1Lastname = "";
        this.contact1Address = "";
        this.contact1AddressPostalCode = "";
        this.contact1AddressCity = "";
        this.contact1AddressCountry = "";
        this.contact1Telephone = "";
        this.contact1Mobile = "";
        // Both contact flags default to false, so a reply without them authorizes neither contact.
        this.contact1Authorized = false;
        this.contact2Civility = "";
        this.contact2Firstname = "";
        this.contact2Lastname = "";
        this.contact2Address = "";
        this.contact2AddressPostalCode = "";
        this.contact2AddressCity = "";
        this.contact2AddressCountry = "";
        this.contact2Telephone = "";
        this.contact2Mobile = "";
        this.contact2Authorized = false;
        this.studyPlan = "";
        this.program = "";
        this.entry = "";
        this.level = 0;
    }

    // Getters
    public String getAddress1() {
        // Getters return the stored references. An explicit JSON null for a string key comes back
        // here as null despite init.
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddressPostalCode() {
        return addressPostalCode;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContact1Civility() {
        return contact1Civility;
    }

    public String getContact1Firstname() {
        return contact1Firstname;
    }

    public String getContact1Lastname() {
        return contact1Lastname;
    }

    /**
     * Returns the contact's single address line; there is no second line to join.
     */
    public String getContact1Address() {
        return contact1Address;
    }

    public String getContact1AddressPostalCode() {
        return contact1AddressPostalCode;
    }

    public String getContact1AddressCity() {
        return contact1AddressCity;
    }

    public String getContact1AddressCountry() {
        return contact1AddressCountry;
    }

    public String getContact1Telephone() {
        return contact1Telephone;
    }

    public String getContact1Mobile() {
        return contact1Mobile;
    }

    public boolean isContact1Authorized() {
        return contact1Authorized;
    }

    public String getContact2Civility() {
        return contact2Civility;
    }

    public String getContact2Firstname() {
        return contact2Firstname;
    }

    public String getContact2Lastname() {
        return contact2Lastname;
    }

    public String getContact2Address() {
        return contact2Address;
    }

    public String getContact2AddressPostalCode() {
        return contact2AddressPostalCode;
    }

    public String getContact2AddressCity() {
        return contact2AddressCity;
    }

    public String getContact2AddressCountry() {
        return contact2AddressCountry;
    }

    public String getContact2Telephone() {
        return contact2Telephone;
    }

    public String getContact2Mobile() {
        return contact2Mobile;
    }

    /**
     * Read independently of contact 1, so either contact can be authorized without the other.
     */
    public boolean isContact2Authorized() {
        return contact2Authorized;
    }

    /**
     * Schooling getters return the server's text untouched, with no trimming or mapping.
     */
    public String getStudyPlan() {
        return studyPlan;
    }

    public String getProgram() {
        return program;
    }

    public String getEntry() {
        return entry;
    }

    /**
     * Stays 0 until the server sends a Niveau number; the value is not range-checked.
     */
    public int getLevel() {
        return level;
    }
}
