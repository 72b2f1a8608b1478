/*
 * Runs the two endpoints as asynchronous calls and reports each outcome through a listener
 * interface. authenticate sends the fixed webservice key and, on a 2xx reply, copies the
 * Access-Control-SessionId response header into the returned result. getCardByNumber takes a
 * session id as its first argument, the value authenticate delivers. Every call builds its own
 * Gson, OkHttp client and Retrofit instance, so requests share only the two listener fields. A
 * listener is read when the reply arrives, not when the call starts; with none set at that moment
 * the outcome is dropped.
 */
package fr.cyralin.grandeecole.webservices;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.cyralin.grandeecole.models.retrofit.ncdb.GEAuthenticateResult;
import fr.cyralin.grandeecole.models.retrofit.ncdb.GEIsicCardResult;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GENCDBWebServicesController
{
    /**
     * Uses the grandeecole.ncdb.url system property when set, else the fixed default. Retrofit
     * rejects a base URL not ending in a slash, and the relative endpoint paths resolve beneath
     * it.
     */
    private static final String NCDB_BASE_URL = System.getProperty("grandeecole.ncdb.url", "https://api.example/webservices/rest/");

    private static final String NCDB_WEBSERVICE_KEY = "YOUR_WEBSERVICE_KEY";
    /**
     * Each field holds at most one receiver, starting null; calling its setter again replaces the
     * previous one.
     */
    private GENCDBWebServicesController.OnNCDBWebServicesControllerAuthenticateListener onNCDBWebServicesControllerAuthenticateListener;
    private GENCDBWebServicesController.OnNCDBWebServicesControllerGetCardByNumberListener onNCDBWebServicesControllerGetCardByNumberListener;

    public interface OnNCDBWebServicesControllerAuthenticateListener
    {
        void success(GENCDBWebServicesController controller, GEAuthenticateResult result);

        void error(GENCDBWebServicesController controller);
    }

    public void setOnNCDBWebServicesControllerAuthenticateListener(GENCDBWebServicesController.OnNCDBWebServicesControllerAuthenticateListener listener) {
        onNCDBWebServicesControllerAuthenticateListener = listener;
    }

    public interface OnNCDBWebServicesControllerGetCardByNumberListener
    {
        void success(GENCDBWebServicesController controller, GEIsicCardResult result);

        void error(GENCDBWebServicesController controller);
    }

    public void setOnNCDBWebServicesControllerGetCardByNumberListener(GENCDBWebServicesController.OnNCDBWebServicesControllerGetCardByNumberListener listener) {
        onNCDBWebServicesControllerGetCardByNumberListener = listener;
    }


    public void authenticate()
    {
        // Lenient parsing accepts slightly malformed JSON. Otherwise the conversion error would
        // reach onFailure and be reported as an error.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The request carries the webservice key and session id, so nothing is logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NCDB_BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GENCDBWebServices service = retrofit.create(GENCDBWebServices.class);

        // enqueue sends the request asynchronously, so this method returns at once and the result
        // arrives later in one of the callbacks below.
        Call<GEAuthenticateResult> call = service.authenticate(NCDB_WEBSERVICE_KEY);
        call.enqueue(new Callback<GEAuthenticateResult>() {
            @Override
            public void onResponse(@NonNull Call<GEAuthenticateResult> call,
                                   @NonNull Response<GEAuthenticateResult> response) {
                GEAuthenticateResult authenticateResult = null;
                // A non-2xx status leaves the result null, which ends in error below.
                if (response.isSuccessful()) {
                    authenticateResult = response.body();
                    Headers headers = response.headers();
                    if (authenticateResult != null && headers != null) {
                        // The session id comes from the response header, not the body; a missing
                        // header stores null, which the next check treats as failure.
                        authenticateResult.setAccessControlSessionId(headers.get("Access-Control-SessionId"));
                    }
                }

                if (onNCDBWebServicesControllerAuthenticateListener != null) {
                    // Success needs both a parsed body and a non-empty session id; a reply whose
                    // header value is "" still reports error.
                    if (authenticateResult != null && authenticateResult.getAccessControlSessionId() != null
                            && authenticateResult.getAccessControlSessionId().length() > 0) {
                        onNCDBWebServicesControllerAuthenticateListener.success(GENCDBWebServicesController.this, authenticateResult);
                    } else {
                        onNCDBWebServicesControllerAuthenticateListener.error(GENCDBWebServicesController.this);
                    }
                }
            }

            // Network errors, cancellation and body conversion errors land here and are reported
            // like a rejected reply, without the Throwable.
            @Override
            public void onFailure(@NonNull Call<GEAuthenticateResult> call,
                                  @NonNull Throwable t) {
                if (onNCDBWebServicesControllerAuthenticateListener != null) {
                    onNCDBWebServicesControllerAuthenticateListener.error(GENCDBWebServicesController.this);
                }
            }
        });
    }

    public void getCardByNumber(String ncdbSessionId, String isicNumber)
    {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The request carries the session id and card data, so nothing is logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NCDB_BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GENCDBWebServices service = retrofit.create(GENCDBWebServices.class);

        // Spaces are removed before trim, so "S 1234 5678 " becomes "S12345678"; trim then only
        // strips leftover edge whitespace such as tabs. A null isicNumber throws here, before any
        // request or listener call.
        Call<GEIsicCardResult> call = service.getCardByNumber(ncdbSessionId, isicNumber.replace(" ", "").trim());
        call.enqueue(new Callback<GEIsicCardResult>() {
            @Override
            public void onResponse(@NonNull Call<GEIsicCardResult> call,
                                   @NonNull Response<GEIsicCardResult> response) {
                GEIsicCardResult isicCardResult = null;
                if (response.isSuccessful()) {
                    // Success depends only on a non-null parsed body from a 2xx reply; no field of
                    // the card result is inspected.
                    isicCardResult = response.body();
                }

                if (onNCDBWebServicesControllerGetCardByNumberListener != null) {
                    if (isicCardResult != null) {
                        onNCDBWebServicesControllerGetCardByNumberListener.success(GENCDBWebServicesController.this, isicCardResult);
                    } else {
                        onNCDBWebServicesControllerGetCardByNumberListener.error(GENCDBWebServicesController.this);
                    }
                }
            }

            // Transport and conversion failures give the same error call as a non-2xx reply, so a
            // listener cannot tell these causes apart.
            @Override
            public void onFailure(@NonNull Call<GEIsicCardResult> call,
                                  @NonNull Throwable t) {
                if (onNCDBWebServicesControllerGetCardByNumberListener != null) {
                    onNCDBWebServicesControllerGetCardByNumberListener.error(GENCDBWebServicesController.this);
                }
            }
        });
    }
}
