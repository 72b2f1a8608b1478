/*
 * Gson target for the login reply, carrying the account id, the first and last names, the personal
 * mail and the school email.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Login reply. A rejected login comes back with id 0 and empty names, which the login and splash
 * screens treat as refused credentials.
 */
public class GELoginResult {

    /**
     * Mail and MailEcole are separate keys bound to separate fields, so the two addresses never
     * overwrite each other.
     */
    private static final String LOGIN_KEY_ID = "Id";
    private static final String LOGIN_KEY_FIRSTNAME = "Prenom";
    private static final String LOGIN_KEY_LASTNAME = "Nom";
    private static final String LOGIN_KEY_MAIL = "Mail";
    private static final String LOGIN_KEY_SCHOOL_EMAIL = "MailEcole";

    @SerializedName(LOGIN_KEY_ID)
    private int id;

    @SerializedName(LOGIN_KEY_FIRSTNAME)
    private String firstname;

    @SerializedName(LOGIN_KEY_LASTNAME)
    private String lastname;

    @SerializedName(LOGIN_KEY_MAIL)
    private String mail;

    @SerializedName(LOGIN_KEY_SCHOOL_EMAIL)
    private String schoolEmail;

    public GELoginResult() {
        init();
    }

    private void init() {
        // An absent or null Id also leaves 0. A reply missing the key is therefore read as a
        // refused login, just like an explicit rejection.
        this.id = 0;
        this.firstname = "";
        this.lastname = "";
        this.mail = "";
        this.schoolEmail = "";
    }

    // Getters
    public int getId() {
        return id;
    }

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
}
