package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEUrlWebView;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * The app's links of the current language, each read by its type. The getters return a copy
 * detached from Realm, or null when no link of that type is stored.
 */
public class GEUrlWebViewHelper {

    /**
     * Replaces every stored link by the given ones.
     */
    public static void addOrUpdateUrlWebViews(final ArrayList<GEUrlWebView> urlWebViews) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(GEUrlWebView.class);
                for (GEUrlWebView urlWebView : urlWebViews)
                    realm.copyToRealm(urlWebView);
            }
        });
        realm.close();
    }

    public static GEUrlWebView getUrlWebViewCGU() {
        return getUrlWebView(GEUrlWebView.TYPE_CGU);
    }

    public static GEUrlWebView getUrlWebViewRenew() {
        return getUrlWebView(GEUrlWebView.TYPE_RENEW);
    }

    public static GEUrlWebView getUrlWebViewForgotPassword() {
        return getUrlWebView(GEUrlWebView.TYPE_FORGOT_PASSWORD);
    }

    private static GEUrlWebView getUrlWebView(String type) {
        Realm realm = Realm.getDefaultInstance();
        GEUrlWebView urlWebView = realm.where(GEUrlWebView.class).equalTo("type", type).findFirst();
        GEUrlWebView result = urlWebView != null ? realm.copyFromRealm(urlWebView) : null;
        realm.close();
        return result;
    }
}
