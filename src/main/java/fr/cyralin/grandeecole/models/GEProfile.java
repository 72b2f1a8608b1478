/*
 * Holds the signed-in user's identity, home address, two contacts, three permission flags and
 * study details as one Realm object. The login constructor fills the identity fields over empty
 * defaults. updateInscription overwrites the address, phone, contact and study fields in one go,
 * updatePermissions sets the three flags and updatePeriode sets only the period. These methods
 * change the object in place, so on a managed instance they must run inside a Realm write
 * transaction, as GEProfileHelper does. Setters exist for exactly the fields that
 * GEProfileHelper.updateParameters can set.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEInscriptionResult;
import fr.cyralin.grandeecole.models.retrofit.GELoginResult;
import fr.cyralin.grandeecole.models.retrofit.GEPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEPermissionsProfileResult;

import io.realm.RealmObject;

/**
 * The signed-in user, stored through GEProfileHelper. Built from the login reply, then completed by
 * the registration, permissions and period replies and by the fields the edit screens send. Every
 * string starts empty, never null. The first contact has an address line 1 and the second an
 * address line 2, each filled from its contact's address in the registration.
 */
public class GEProfile extends RealmObject {

    // Variables
    private int id;
    /**
     * These four fields, like id, are written only by the login constructor; no setter or update
     * method changes them afterwards.
     */
    private String firstname;
    private String lastname;
    private String mail;
    private String schoolEmail;
    /**
     * The user's own contact data, from telephone through addressCountry, is written in bulk by
     * updateInscription and one field at a time by the setters.
     */
    private String telephone;
    private String mobile;
    private String address1;
    private String address2;
    private String addressPostalCode;
    private String addressCity;
    private String addressCountry;
    /**
     * Contact 1 strings, each with a getter and a setter, overwritten together by
     * updateInscription.
     */
    private String contact1Civility;
    private String contact1Firstname;
    private String contact1Lastname;
    private String contact1Address1;
    private String contact1AddressPostalCode;
    private String contact1AddressCity;
    private String contact1AddressCountry;
    private String contact1Telephone;
    private String contact1Mobile;
    /**
     * Comes from the registration reply and has no setter, so only updateInscription changes it;
     * it is separate from the contact1 permission flag below.
     */
    private boolean contact1Authorized;
    /**
     * Contact 2 fields mirror contact 1, with contact2Authorized likewise changed only by
     * updateInscription.
     */
    private String contact2Civility;
    private String contact2Firstname;
    private String contact2Lastname;
    private String contact2Address2;
    private String contact2AddressPostalCode;
    private String contact2AddressCity;
    private String contact2AddressCountry;
    private String contact2Telephone;
    private String contact2Mobile;
    private boolean contact2Authorized;
    /**
     * The three permission flags are written only by updatePermissions and stay false until it
     * runs; contact1 and contact2 here are distinct from contact1Authorized and contact2Authorized
     * above.
     */
    private boolean coordonnees;
    private boolean contact1;
    private boolean contact2;
    /**
     * Study fields come only from updateInscription; until then level stays 0 and the strings stay
     * empty.
     */
    private String studyPlan;
    private String program;
    private String entry;
    private int level;
    /**
     * Written only by updatePeriode, with the name taken from the period reply.
     */
    private String period;

    // Methods
    public GEProfile() {
        // Realm needs a constructor without arguments.
        this.id = 0;
        this.firstname = "";
        this.lastname = "";
        this.mail = "";
        this.schoolEmail = "";
        this.telephone = "";
        this.mobile = "";
        this.address1 = "";
        this.address2 = "";
        this.addressPostalCode = "";
        this.addressCity = "";
        this.addressCountry = "";
        this.contact1Civility = "";
        this.contact1Firstname = "";
        this.contact1Lastname = "";
        this.contact1Address1 = "";
        this.contact1AddressPostalCode = "";
        this.contact1AddressCity = "";
        this.contact1AddressCountry = "";
        this.contact1Telephone = "";
        this.contact1Mobile = "";
        this.contact1Authorized = false;
        this.contact2Civility = "";
        this.contact2Firstname = "";
        this.contact2Lastname = "";
        this.contact2Address2 = "";
        this.contact2AddressPostalCode = "";
        this.contact2AddressCity = "";
        this.contact2AddressCountry = "";
        this.contact2Telephone = "";
        this.contact2Mobile = "";
        this.contact2Authorized = false;
        this.coordonnees = false;
        this.contact1 = false;
        this.contact2 = false;
        this.studyPlan = "";
        this.program = "";
        this.entry = "";
        this.level = 0;
        this.period = "";
    }

    /**
     * Calls this() first so every field the login reply does not carry starts from the defaults;
     * right after login, telephone is "", level is 0 and all three permission flags are false.
     */
    public GEProfile(GELoginResult loginResult) {
        this();
        this.id = loginResult.getId();
        this.firstname = loginResult.getFirstname();
        this.lastname = loginResult.getLastname();
        this.mail = loginResult.getMail();
        this.schoolEmail = loginResult.getSchoolEmail();
    }

    /**
     * Overwrites every address, phone, contact and study field with the reply's values, unlike
     * updateParameters, which sets only the keys it finds. Identity fields, the permission flags
     * and period keep their values.
     */
    public void updateInscription(GEInscriptionResult inscriptionResult) {
        this.address1 = inscriptionResult.getAddress1();
        this.address2 = inscriptionResult.getAddress2();
        this.addressPostalCode = inscriptionResult.getAddressPostalCode();
        this.addressCity = inscriptionResult.getAddressCity();
        this.addressCountry = inscriptionResult.getAddressCountry();
        this.telephone = inscriptionResult.getTelephone();
        this.mobile = inscriptionResult.getMobile();
        this.contact1Civility = inscriptionResult.getContact1Civility();
        this.contact1Firstname = inscriptionResult.getContact1Firstname();
        this.contact1Lastname = inscriptionResult.getContact1Lastname();
        this.contact1Address1 = inscriptionResult.getContact1Address();
        this.contact1AddressPostalCode = inscriptionResult.getContact1AddressPostalCode();
        this.contact1AddressCity = inscriptionResult.getContact1AddressCity();
        this.contact1AddressCountry = inscriptionResult.getContact1AddressCountry();
        this.contact1Telephone = inscriptionResult.getContact1Telephone();
        this.contact1Mobile = inscriptionResult.getContact1Mobile();
        this.contact1Authorized = inscriptionResult.isContact1Authorized();
        this.contact2Civility = inscriptionResult.getContact2Civility();
        this.contact2Firstname = inscriptionResult.getContact2Firstname();
        this.contact2Lastname = inscriptionResult.getContact2Lastname();
        this.contact2Address2 = inscriptionResult.getContact2Address();
        this.contact2AddressPostalCode = inscriptionResult.getContact2AddressPostalCode();
        this.contact2AddressCity = inscriptionResult.getContact2AddressCity();
        this.contact2AddressCountry = inscriptionResult.getContact2AddressCountry();
        this.contact2Telephone = inscriptionResult.getContact2Telephone();
        this.contact2Mobile = inscriptionResult.getContact2Mobile();
        this.contact2Authorized = inscriptionResult.isContact2Authorized();
        this.studyPlan = inscriptionResult.getStudyPlan();
        this.program = inscriptionResult.getProgram();
        this.entry = inscriptionResult.getEntry();
        this.level = inscriptionResult.getLevel();
    }

    /**
     * Replaces the three flags together from one reply; no other field changes.
     */
    public void updatePermissions(GEPermissionsProfileResult permissionsProfileResult) {
        this.coordonnees = permissionsProfileResult.isCoordonnees();
        this.contact1 = permissionsProfileResult.isContact1();
        this.contact2 = permissionsProfileResult.isContact2();
    }

    /**
     * Keeps only the period's name; the reply's other data is not stored on the profile.
     */
    public void updatePeriode(GEPeriodeResult periodeResult) {
        this.period = periodeResult.getName();
    }

    // Gets and Sets
    public int getId() {
        return id;
    }

    /**
     * The identity getters return what the login reply gave, since no method here changes those
     * fields after construction.
     */
    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMail() {
        return mail;
    }

    public String getSchoolEmail() {
        return schoolEmail;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * The setters are called by GEProfileHelper.updateParameters inside a write transaction, one
     * for each key present in its JSON object.
     */
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddressPostalCode() {
        return addressPostalCode;
    }

    public void setAddressPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getContact1Civility() {
        return contact1Civility;
    }

    public void setContact1Civility(String contact1Civility) {
        this.contact1Civility = contact1Civility;
    }

    public String getContact1Firstname() {
        return contact1Firstname;
    }

    public void setContact1Firstname(String contact1Firstname) {
        this.contact1Firstname = contact1Firstname;
    }

    public String getContact1Lastname() {
        return contact1Lastname;
    }

    public void setContact1Lastname(String contact1Lastname) {
        this.contact1Lastname = contact1Lastname;
    }

    public String getContact1Address1() {
        return contact1Address1;
    }

    public void setContact1Address1(String contact1Address1) {
        this.contact1Address1 = contact1Address1;
    }

    public String getContact1AddressPostalCode() {
        return contact1AddressPostalCode;
    }

    public void setContact1AddressPostalCode(String contact1AddressPostalCode) {
        this.contact1AddressPostalCode = contact1AddressPostalCode;
    }

    public String getContact1AddressCity() {
        return contact1AddressCity;
    }

    public void setContact1AddressCity(String contact1AddressCity) {
        this.contact1AddressCity = contact1AddressCity;
    }

    public String getContact1AddressCountry() {
        return contact1AddressCountry;
    }

    public void setContact1AddressCountry(String contact1AddressCountry) {
        this.contact1AddressCountry = contact1AddressCountry;
    }

    public String getContact1Telephone() {
        return contact1Telephone;
    }

    public void setContact1Telephone(String contact1Telephone) {
        this.contact1Telephone = contact1Telephone;
    }

    public String getContact1Mobile() {
        return contact1Mobile;
    }

    public void setContact1Mobile(String contact1Mobile) {
        this.contact1Mobile = contact1Mobile;
    }

    /**
     * The registration value for contact 1, not the permission flag that isContact1 returns.
     */
    public boolean isContact1Authorized() {
        return contact1Authorized;
    }

    public String getContact2Civility() {
        return contact2Civility;
    }

    public void setContact2Civility(String contact2Civility) {
        this.contact2Civility = contact2Civility;
    }

    public String getContact2Firstname() {
        return contact2Firstname;
    }

    public void setContact2Firstname(String contact2Firstname) {
        this.contact2Firstname = contact2Firstname;
    }

    public String getContact2Lastname() {
        return contact2Lastname;
    }

    public void setContact2Lastname(String contact2Lastname) {
        this.contact2Lastname = contact2Lastname;
    }

    public String getContact2Address2() {
        return contact2Address2;
    }

    public void setContact2Address2(String contact2Address2) {
        this.contact2Address2 = contact2Address2;
    }

    public String getContact2AddressPostalCode() {
        return contact2AddressPostalCode;
    }

    public void setContact2AddressPostalCode(String contact2AddressPostalCode) {
        this.contact2AddressPostalCode = contact2AddressPostalCode;
    }

    public String getContact2AddressCity() {
        return contact2AddressCity;
    }

    public void setContact2AddressCity(String contact2AddressCity) {
        this.contact2AddressCity = contact2AddressCity;
    }

    public String getContact2AddressCountry() {
        return contact2AddressCountry;
    }

    public void setContact2AddressCountry(String contact2AddressCountry) {
        this.contact2AddressCountry = contact2AddressCountry;
    }

    public String getContact2Telephone() {
        return contact2Telephone;
    }

    public void setContact2Telephone(String contact2Telephone) {
        this.contact2Telephone = contact2Telephone;
    }

    public String getContact2Mobile() {
        return contact2Mobile;
    }

    public void setContact2Mobile(String contact2Mobile) {
        this.contact2Mobile = contact2Mobile;
    }

    public boolean isContact2Authorized() {
        return contact2Authorized;
    }

    /**
     * The permission getters return false until updatePermissions has run on this profile.
     */
    public boolean isCoordonnees() {
        return coordonnees;
    }

    public boolean isContact1() {
        return contact1;
    }

    public boolean isContact2() {
        return contact2;
    }

    /**
     * studyPlan, program and entry come straight from the registration reply, with no setter.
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
     * Stays 0 until updateInscription sets it.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Stays empty until updatePeriode has run.
     */
    public String getPeriod() {
        return period;
    }
}
