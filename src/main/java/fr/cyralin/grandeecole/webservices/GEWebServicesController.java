/*
 * Wraps each operation of a remote web service in a method that starts one asynchronous request
 * and reports the outcome through a listener kept for that operation. Each request method builds
 * its own lenient Gson, an OkHttp client with a logging interceptor, and a Retrofit instance over
 * BASE_URL. It then creates the GEWebServices proxy and enqueues a single call. The only state
 * held between calls is the set of listener fields, and a callback reads its field only when the
 * response arrives, so whichever listener is set at that moment is the one told. Each outcome
 * becomes either success with a non-null body or a bare error, and neither the status code nor the
 * exception is passed on.
 */
package fr.cyralin.grandeecole.webservices;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.cyralin.grandeecole.models.retrofit.GECarteResult;
import fr.cyralin.grandeecole.models.retrofit.GECountryResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentDetailResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEInscriptionResult;
import fr.cyralin.grandeecole.models.retrofit.GELoginResult;
import fr.cyralin.grandeecole.models.retrofit.GEPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEPermissionsProfileResult;
import fr.cyralin.grandeecole.models.retrofit.GEPhotoResult;
import fr.cyralin.grandeecole.models.retrofit.GEServiceResult;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoBody;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoResult;
import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds no client between requests. Every method makes a new OkHttpClient, so calls share no
 * connection pool or dispatcher. Two calls of the same method may finish in either order, and both
 * notify the same listener field.
 */
public class GEWebServicesController {

    /**
     * Resolved once, when the class loads, and the system property takes priority over the
     * built-in default. Retrofit's Builder.baseUrl rejects a URL whose path does not end in "/",
     * so an override must keep the trailing slash or every request method throws while building
     * Retrofit.
     */
    private static final String BASE_URL = System.getProperty("grandeecole.appservice.url", "https://api.campus-portal.example/AppService/");

    /**
     * Each listener field stays null until its setter runs. A null listener means that method's
     * result, whether success or error, is dropped without notice.
     */
    private OnWebServicesControllerLoginListener onWebServicesControllerLoginListener;

    private OnWebServicesControllerGetInscriptionListener onWebServicesControllerGetInscriptionListener;

    private OnWebServicesControllerGetPermissionsProfileListener onWebServicesControllerGetPermissionsProfileListener;

    private OnWebServicesControllerGetPeriodesListener onWebServicesControllerGetPeriodesListener;

    private OnWebServicesControllerGetPhotoListener onWebServicesControllerGetPhotoListener;

    private OnWebServicesControllerGetListDocumentPeriodListener onWebServicesControllerGetListDocumentPeriodListener;

    private OnWebServicesControllerGetDocumentListener onWebServicesControllerGetDocumentListener;

    private OnWebServicesControllerGetListServicesListener onWebServicesControllerGetListServicesListener;

    private OnWebServicesControllerSetPhotoListener onWebServicesControllerSetPhotoListener;

    private OnWebServicesControllerGetListeCarteListener onWebServicesControllerGetListeCarteListener;

    private OnWebServicesControllerUpdateListener onWebServicesControllerUpdateListener;

    private OnWebServicesControllerGetUrlWebViewListener onWebServicesControllerGetUrlWebViewListener;

    private OnWebServicesControllerGetCountriesListener onWebServicesControllerGetCountriesListener;

    /**
     * Replaces any earlier listener, and passing null stops notifications. The callback reads this
     * field when the reply arrives, so a listener set after login() is called but before the reply
     * comes back still receives it.
     */
    public void setOnWebServicesControllerLoginListener(OnWebServicesControllerLoginListener onWebServicesControllerLoginListener) {
        this.onWebServicesControllerLoginListener = onWebServicesControllerLoginListener;
    }

    public void setOnWebServicesControllerGetInscriptionListener(OnWebServicesControllerGetInscriptionListener onWebServicesControllerGetInscriptionListener) {
        this.onWebServicesControllerGetInscriptionListener = onWebServicesControllerGetInscriptionListener;
    }

    public void setOnWebServicesControllerGetPermissionsProfileListener(OnWebServicesControllerGetPermissionsProfileListener onWebServicesControllerGetPermissionsProfileListener) {
        this.onWebServicesControllerGetPermissionsProfileListener = onWebServicesControllerGetPermissionsProfileListener;
    }

    public void setOnWebServicesControllerGetPeriodesListener(OnWebServicesControllerGetPeriodesListener onWebServicesControllerGetPeriodesListener) {
        this.onWebServicesControllerGetPeriodesListener = onWebServicesControllerGetPeriodesListener;
    }

    public void setOnWebServicesControllerGetPhotoListener(OnWebServicesControllerGetPhotoListener onWebServicesControllerGetPhotoListener) {
        this.onWebServicesControllerGetPhotoListener = onWebServicesControllerGetPhotoListener;
    }

    /**
     * The only getter among the listener fields; it returns whatever was last set, or null.
     */
    public OnWebServicesControllerGetListDocumentPeriodListener getOnWebServicesControllerGetListDocumentPeriodListener() {
        return onWebServicesControllerGetListDocumentPeriodListener;
    }

    public void setOnWebServicesControllerGetDocumentListener(OnWebServicesControllerGetDocumentListener onWebServicesControllerGetDocumentListener) {
        this.onWebServicesControllerGetDocumentListener = onWebServicesControllerGetDocumentListener;
    }

    /**
     * Follows the same rule as the other setters: the field is read when the response arrives, not
     * when the request is made.
     */
    public void setOnWebServicesControllerGetListDocumentPeriodListener(OnWebServicesControllerGetListDocumentPeriodListener onWebServicesControllerGetListDocumentPeriodListener) {
        this.onWebServicesControllerGetListDocumentPeriodListener = onWebServicesControllerGetListDocumentPeriodListener;
    }

    public void setOnWebServicesControllerGetListServicesListener(OnWebServicesControllerGetListServicesListener onWebServicesControllerGetListServicesListener) {
        this.onWebServicesControllerGetListServicesListener = onWebServicesControllerGetListServicesListener;
    }

    public void setOnWebServicesControllerSetPhotoListener(OnWebServicesControllerSetPhotoListener onWebServicesControllerSetPhotoListener) {
        this.onWebServicesControllerSetPhotoListener = onWebServicesControllerSetPhotoListener;
    }

    public void setOnWebServicesControllerGetListeCarteListener(OnWebServicesControllerGetListeCarteListener onWebServicesControllerGetListeCarteListener) {
        this.onWebServicesControllerGetListeCarteListener = onWebServicesControllerGetListeCarteListener;
    }

    /**
     * The listener set here receives the raw text that update's reply carries.
     */
    public void setOnWebServicesControllerUpdateListener(OnWebServicesControllerUpdateListener onWebServicesControllerUpdateListener) {
        this.onWebServicesControllerUpdateListener = onWebServicesControllerUpdateListener;
    }

    public void setOnWebServicesControllerGetUrlWebViewListener(OnWebServicesControllerGetUrlWebViewListener onWebServicesControllerGetUrlWebViewListener) {
        this.onWebServicesControllerGetUrlWebViewListener = onWebServicesControllerGetUrlWebViewListener;
    }

    public void setOnWebServicesControllerGetCountriesListener(OnWebServicesControllerGetCountriesListener onWebServicesControllerGetCountriesListener) {
        this.onWebServicesControllerGetCountriesListener = onWebServicesControllerGetCountriesListener;
    }

    /**
     * Sends the credentials and reports a GELoginResult through the login listener. Each value is
     * passed twice, in the order login, password, login, password, filling the four parameters of
     * GEWebServices.login.
     */
    public void login(String login, String password) {
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings. A body that still cannot be parsed makes Retrofit call
        // onFailure rather than onResponse.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The request carries the user's credentials, so nothing of it is logged.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Uses OkHttp's default timeouts; only setPhoto widens them.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Retrofit builds this proxy from the annotations on GEWebServices, which decide the HTTP
        // method, the path and how each argument is sent.
        GEWebServices webServices = retrofit.create(GEWebServices.class);

        Call<GELoginResult> call = webServices.login(login, password, login, password);
        // enqueue returns at once, and the request runs on OkHttp's dispatcher threads. On
        // Android, Retrofit posts onResponse and onFailure to the main thread, so listeners may
        // update the UI directly.
        call.enqueue(new Callback<GELoginResult>() {
            @Override
            public void onResponse(@NonNull Call<GELoginResult> call, @NonNull Response<GELoginResult> response) {
                // Starts as null so that any path which assigns no body falls through to error
                // below.
                GELoginResult result = null;

                // isSuccessful holds only for codes 200 to 299, so a 401 or a 500 leaves result
                // null and is reported as error, the same way as a network failure. A 204 or 205
                // reply also ends as error, because Retrofit gives those a null body.
                if (response.isSuccessful()) {
                    result = response.body();
                }

                // The check is needed because the listener is optional; with none set, the outcome
                // is discarded.
                if (onWebServicesControllerLoginListener != null) {
                    // Success needs both a 2xx status and a non-null parsed body. For example, a
                    // 200 reply whose body is the JSON literal null parses to null and goes to
                    // error.
                    if (result != null) {
                        onWebServicesControllerLoginListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerLoginListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GELoginResult> call, @NonNull Throwable t) {
                if (onWebServicesControllerLoginListener != null) {
                    onWebServicesControllerLoginListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Fetches a GEInscriptionResult for a profile id, following the same build, enqueue and
     * null-means-error path as login.
     */
    public void getInscription(int profilId) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // At BODY level the interceptor logs the request and response lines, the headers and the
        // full bodies through OkHttp's logger, unlike login, which logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        // profilId fills both parameters of the service method; getInscription(42) passes 42 and
        // 42.
        Call<GEInscriptionResult> call = webServices.getInscription(profilId, profilId);
        call.enqueue(new Callback<GEInscriptionResult>() {
            @Override
            public void onResponse(@NonNull Call<GEInscriptionResult> call, @NonNull Response<GEInscriptionResult> response) {
                GEInscriptionResult result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetInscriptionListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetInscriptionListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetInscriptionListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GEInscriptionResult> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetInscriptionListener != null) {
                    onWebServicesControllerGetInscriptionListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Uses the same flow and the same doubled id as getInscription, but delivers a
     * GEPermissionsProfileResult to its own listener.
     */
    public void getPermissionsProfile(int profilId) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        Call<GEPermissionsProfileResult> call = webServices.getPermissionsProfile(profilId, profilId);
        call.enqueue(new Callback<GEPermissionsProfileResult>() {
            @Override
            public void onResponse(@NonNull Call<GEPermissionsProfileResult> call, @NonNull Response<GEPermissionsProfileResult> response) {
                GEPermissionsProfileResult result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetPermissionsProfileListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetPermissionsProfileListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetPermissionsProfileListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GEPermissionsProfileResult> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetPermissionsProfileListener != null) {
                    onWebServicesControllerGetPermissionsProfileListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Fetches the GEPeriodeResult list for an inscription id, which is again sent twice.
     */
    public void getPeriodes(int idInscr) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        Call<ArrayList<GEPeriodeResult>> call = webServices.getPeriodes(idInscr, idInscr);
        call.enqueue(new Callback<ArrayList<GEPeriodeResult>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GEPeriodeResult>> call, @NonNull Response<ArrayList<GEPeriodeResult>> response) {
                // An empty JSON array parses to an empty ArrayList, which is non-null and so is
                // reported as success. Only an absent or null body becomes error.
                ArrayList<GEPeriodeResult> result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetPeriodesListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetPeriodesListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetPeriodesListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GEPeriodeResult>> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetPeriodesListener != null) {
                    onWebServicesControllerGetPeriodesListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Fetches a GEPhotoResult for an inscription id; the flow matches getInscription.
     */
    public void getPhoto(int idInscr) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        Call<GEPhotoResult> call = webServices.getPhoto(idInscr, idInscr);
        call.enqueue(new Callback<GEPhotoResult>() {
            @Override
            public void onResponse(@NonNull Call<GEPhotoResult> call, @NonNull Response<GEPhotoResult> response) {
                GEPhotoResult result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetPhotoListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetPhotoListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetPhotoListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GEPhotoResult> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetPhotoListener != null) {
                    onWebServicesControllerGetPhotoListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Lists GEDocumentPeriodeResult entries for a period and a document type. The result goes to
     * the listener set through setOnWebServicesControllerGetListDocumentPeriodListener.
     */
    public void getListeDocumentPeriode(int idPeriode, String docType) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        // docType is lowercased, and both values are sent twice, so getListeDocumentPeriode(12,
        // "PDF") sends 12, 12, "pdf", "pdf". A null docType throws NullPointerException here, on
        // the caller's thread, before anything is enqueued.
        Call<ArrayList<GEDocumentPeriodeResult>> call = webServices.getListeDocumentPeriode(idPeriode, idPeriode, docType.toLowerCase(), docType.toLowerCase());
        call.enqueue(new Callback<ArrayList<GEDocumentPeriodeResult>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GEDocumentPeriodeResult>> call, @NonNull Response<ArrayList<GEDocumentPeriodeResult>> response) {
                ArrayList<GEDocumentPeriodeResult> result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetListDocumentPeriodListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetListDocumentPeriodListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetListDocumentPeriodListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GEDocumentPeriodeResult>> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetListDocumentPeriodListener != null) {
                    onWebServicesControllerGetListDocumentPeriodListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Fetches one GEDocumentDetailResult. Its parameter order is reversed from
     * getListeDocumentPeriode: the type comes first, then the id.
     */
    public void getDocument(String docType, int docPeriodeId) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        // Unlike the list methods, docType is sent as given, not lowercased, and the pair repeats
        // in type, id order. For example, getDocument("PDF", 7) sends "PDF", 7, "PDF", 7.
        Call<GEDocumentDetailResult> call = webServices.getDocument(docType, docPeriodeId, docType, docPeriodeId);
        call.enqueue(new Callback<GEDocumentDetailResult>() {
            @Override
            public void onResponse(@NonNull Call<GEDocumentDetailResult> call, @NonNull Response<GEDocumentDetailResult> response) {
                GEDocumentDetailResult result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetDocumentListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetDocumentListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetDocumentListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GEDocumentDetailResult> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetDocumentListener != null) {
                    onWebServicesControllerGetDocumentListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Lists GEServiceResult entries for an inscription and a document type.
     */
    public void getListServices(int idInscr, String documentType) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        // Lowercases and doubles its values the same way as getListeDocumentPeriode. A null
        // documentType throws before any call is built.
        Call<ArrayList<GEServiceResult>> call = webServices.getListServices(idInscr, idInscr, documentType.toLowerCase(), documentType.toLowerCase());
        call.enqueue(new Callback<ArrayList<GEServiceResult>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GEServiceResult>> call, @NonNull Response<ArrayList<GEServiceResult>> response) {
                ArrayList<GEServiceResult> result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetListServicesListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetListServicesListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetListServicesListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GEServiceResult>> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetListServicesListener != null) {
                    onWebServicesControllerGetListServicesListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Uploads photoBody for the given id and reports a GESetPhotoResult. With BODY logging, the
     * whole serialized photoBody is written to the log along with the reply.
     */
    public void setPhoto(int id,GESetPhotoBody photoBody) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Read and write timeouts are raised from OkHttp's 10-second defaults to 60 seconds, which
        // gives a large body time to upload and the server time to answer. The connect timeout
        // stays at its default.
        OkHttpClient client = new OkHttpClient.Builder()
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .addInterceptor(interceptor)
                            .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        // Gson serializes photoBody as the request body. The id travels separately, as its own
        // service parameter.
        Call<GESetPhotoResult> call = webServices.setPhoto(id, photoBody);
        call.enqueue(new Callback<GESetPhotoResult>() {
            @Override
            public void onResponse(@NonNull Call<GESetPhotoResult> call, @NonNull Response<GESetPhotoResult> response) {
                GESetPhotoResult result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerSetPhotoListener != null) {
                    if (result != null) {
                        onWebServicesControllerSetPhotoListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerSetPhotoListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GESetPhotoResult> call, @NonNull Throwable t) {
                if (onWebServicesControllerSetPhotoListener != null) {
                    onWebServicesControllerSetPhotoListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Lists GECarteResult entries for an inscription id, which is sent twice.
     */
    public void getListeCarte(int idInscr) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        Call<ArrayList<GECarteResult>> call = webServices.getListeCarte(idInscr, idInscr);
        call.enqueue(new Callback<ArrayList<GECarteResult>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GECarteResult>> call, @NonNull Response<ArrayList<GECarteResult>> response) {
                ArrayList<GECarteResult> result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetListeCarteListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetListeCarteListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetListeCarteListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GECarteResult>> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetListeCarteListener != null) {
                    onWebServicesControllerGetListeCarteListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Sends a plain-text value for an id and passes the raw reply text to the update listener.
     */
    public void update(int id, String update) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        // Only the scalars converter is registered, so the reply body comes back as raw text with
        // no JSON parsing.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        // The request body is built by hand as text/plain. Because the media type names no
        // charset, OkHttp encodes the String as UTF-8.
        Call<String> call = webServices.update(id, RequestBody.create(MediaType.parse("text/plain"), update));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                String stringResponse = null;

                // An empty 2xx body converts to an empty String, which is non-null and so counts
                // as success. Only a non-2xx status, a 204 or 205 reply, or a failure yields
                // error.
                if (response.isSuccessful()) {
                    stringResponse = response.body();
                }

                if (onWebServicesControllerUpdateListener != null) {
                    if (stringResponse != null) {
                        onWebServicesControllerUpdateListener.success(GEWebServicesController.this, stringResponse);
                    } else {
                        onWebServicesControllerUpdateListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (onWebServicesControllerUpdateListener != null) {
                    onWebServicesControllerUpdateListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Fetches GEUrlWebViewResult entries for a document type, lowercased and sent twice, so
     * getUrlWebView("PDF") sends "pdf" and "pdf".
     */
    public void getUrlWebView(String documentType) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        Call<ArrayList<GEUrlWebViewResult>> call = webServices.getUrlWebView(documentType.toLowerCase(), documentType.toLowerCase());
        call.enqueue(new Callback<ArrayList<GEUrlWebViewResult>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GEUrlWebViewResult>> call, @NonNull Response<ArrayList<GEUrlWebViewResult>> response) {
                ArrayList<GEUrlWebViewResult> result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetUrlWebViewListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetUrlWebViewListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetUrlWebViewListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GEUrlWebViewResult>> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetUrlWebViewListener != null) {
                    onWebServicesControllerGetUrlWebViewListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * Fetches GECountryResult entries for a language id.
     */
    public void getCountries(String langId) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        GEWebServices webServices = retrofit.create(GEWebServices.class);

        // Unlike the other calls, the lowercased langId is passed only once, so getCountries("FR")
        // sends "fr". A null langId throws NullPointerException before any request is made.
        Call<ArrayList<GECountryResult>> call = webServices.getCountries(langId.toLowerCase());
        call.enqueue(new Callback<ArrayList<GECountryResult>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GECountryResult>> call, @NonNull Response<ArrayList<GECountryResult>> response) {
                ArrayList<GECountryResult> result = null;

                if (response.isSuccessful()) {
                    result = response.body();
                }

                if (onWebServicesControllerGetCountriesListener != null) {
                    if (result != null) {
                        onWebServicesControllerGetCountriesListener.success(GEWebServicesController.this, result);
                    } else {
                        onWebServicesControllerGetCountriesListener.error(GEWebServicesController.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GECountryResult>> call, @NonNull Throwable t) {
                if (onWebServicesControllerGetCountriesListener != null) {
                    onWebServicesControllerGetCountriesListener.error(GEWebServicesController.this);
                }
            }
        });
    }

    /**
     * When a listener is set, exactly one of success or error runs for each login call. Both
     * receive the controller that issued the request, so one listener can serve several
     * controllers.
     */
    public interface OnWebServicesControllerLoginListener {
        void success(GEWebServicesController webServicesController, GELoginResult result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * success always gets a non-null GEInscriptionResult; error carries no cause.
     */
    public interface OnWebServicesControllerGetInscriptionListener {
        void success(GEWebServicesController webServicesController, GEInscriptionResult result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * success always gets a non-null GEPermissionsProfileResult.
     */
    public interface OnWebServicesControllerGetPermissionsProfileListener {
        void success(GEWebServicesController webServicesController, GEPermissionsProfileResult result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * The list passed to success is never null, though it may be empty.
     */
    public interface OnWebServicesControllerGetPeriodesListener {
        void success(GEWebServicesController webServicesController, ArrayList<GEPeriodeResult> result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * success always gets a non-null GEPhotoResult.
     */
    public interface OnWebServicesControllerGetPhotoListener {
        void success(GEWebServicesController webServicesController, GEPhotoResult result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * The list passed to success is never null, though it may be empty.
     */
    public interface OnWebServicesControllerGetListDocumentPeriodListener {
        void success(GEWebServicesController webServicesController, ArrayList<GEDocumentPeriodeResult> result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * success always gets a non-null GEDocumentDetailResult.
     */
    public interface OnWebServicesControllerGetDocumentListener {
        void success(GEWebServicesController webServicesController, GEDocumentDetailResult result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * The list passed to success is never null, though it may be empty.
     */
    public interface OnWebServicesControllerGetListServicesListener {
        void success(GEWebServicesController webServicesController, ArrayList<GEServiceResult> result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * success always gets a non-null GESetPhotoResult; timeouts past 60 seconds arrive as error.
     */
    public interface OnWebServicesControllerSetPhotoListener {
        void success(GEWebServicesController webServicesController, GESetPhotoResult result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * The list passed to success is never null, though it may be empty.
     */
    public interface OnWebServicesControllerGetListeCarteListener {
        void success(GEWebServicesController webServicesController, ArrayList<GECarteResult> result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * success receives the raw reply text, which is never null but may be empty.
     */
    public interface OnWebServicesControllerUpdateListener {
        void success(GEWebServicesController webServicesController, String stringResponse);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * The list passed to success is never null, though it may be empty.
     */
    public interface OnWebServicesControllerGetUrlWebViewListener {
        void success(GEWebServicesController webServicesController, ArrayList<GEUrlWebViewResult> result);

        void error(GEWebServicesController webServicesController);
    }

    /**
     * The list passed to success is never null, though it may be empty; a null langId never
     * reaches either method, because it throws before the call.
     */
    public interface OnWebServicesControllerGetCountriesListener {
        void success(GEWebServicesController webServicesController, ArrayList<GECountryResult> result);

        void error(GEWebServicesController webServicesController);
    }

}
