package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One link of the app, in the language asked for. Type names what the link is for; the known
 * types are the TYPE_ constants of GEUrlWebView.
 */
public class GEUrlWebViewResult {

    private static final String URL_WEB_VIEW_KEY_TYPE = "Type";
    private static final String URL_WEB_VIEW_KEY_URL = "Url";

    @SerializedName(URL_WEB_VIEW_KEY_TYPE)
    private String type;

    @SerializedName(URL_WEB_VIEW_KEY_URL)
    private String url;

    public GEUrlWebViewResult() {
        init();
    }

    private void init() {
        this.type = "";
        this.url = "";
    }

    // Getters
    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
