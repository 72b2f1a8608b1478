package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;

import io.realm.RealmObject;

/**
 * A link of the app for the current language, found by its type through GEUrlWebViewHelper.
 */
public class GEUrlWebView extends RealmObject {

    /**
     * The link types the app reads: the terms and conditions, the ISIC card renewal page and the
     * password recovery page.
     */
    public static final String TYPE_CGU = "CGU";
    public static final String TYPE_RENEW = "RENOUVELLEMENT";
    public static final String TYPE_FORGOT_PASSWORD = "MOT_DE_PASSE_OUBLIE";

    // Variables
    private String type;
    private String url;

    // Methods
    public GEUrlWebView() {
        this.type = "";
        this.url = "";
    }

    public GEUrlWebView(GEUrlWebViewResult urlWebViewResult) {
        this.type = urlWebViewResult.getType();
        this.url = urlWebViewResult.getUrl();
    }

    // Gets and Sets
    public String getUrl() {
        return url;
    }
}
