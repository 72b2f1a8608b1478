/*
 * Declares the AppService HTTP calls as Retrofit methods. Each returns a Call whose reply body
 * Retrofit converts to the declared type. Ten calls are GET, while setPhoto and update are POST
 * with a body. Ids are ints; language and document type are strings.
 */
package fr.cyralin.grandeecole.webservices;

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

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * AppService endpoints. Paths are relative to GEWebServicesController's base URL. A value that the
 * controller passes twice fills a path segment and the query parameter of the same name; Retrofit
 * takes no path segment after a query parameter, so a later pair fills that query parameter twice.
 */
public interface GEWebServices
{
    /**
     * Retrofit percent-encodes path values by default, so characters such as spaces in the
     * password do not break the URL.
     */
    @GET("Login/{login}/{password}")
    Call<GELoginResult> login(@Path("login") String login, @Path("password") String password,
                              @Query("login") String loginQuery, @Query("password") String passwordQuery);

    @GET("Inscription/{profilId}")
    Call<GEInscriptionResult> getInscription(@Path("profilId") int profilId, @Query("profilId") int profilIdQuery);

    @GET("PermissionsProfil/{profilId}")
    Call<GEPermissionsProfileResult> getPermissionsProfile(@Path("profilId") int profilId, @Query("profilId") int profilIdQuery);

    @GET("Periodes/{idInscr}")
    Call<ArrayList<GEPeriodeResult>> getPeriodes(@Path("idInscr") int idInscr, @Query("idInscr") int idInscrQuery);

    @GET("Photo/{idInscr}")
    Call<GEPhotoResult> getPhoto(@Path("idInscr") int idInscr, @Query("idInscr") int idInscrQuery);

    /**
     * With docType passed twice, period 5 gives the query idPeriode=5&docType=X&docType=X.
     */
    @GET("DocumentsPeriode/{idPeriode}")
    Call<ArrayList<GEDocumentPeriodeResult>> getListeDocumentPeriode(@Path("idPeriode") int idPeriode, @Query("idPeriode") int idPeriodeQuery,
                                                                     @Query("docType") String docType, @Query("docType") String docTypeQuery);

    /**
     * Both values also fill path segments, so the query repeats them. Type X and id 7 give
     * Document/X/7?docType=X&docPeriodeId=7.
     */
    @GET("Document/{docType}/{docPeriodeId}")
    Call<GEDocumentDetailResult> getDocument(@Path("docType") String docType, @Path("docPeriodeId") int docPeriodeId,
                                             @Query("docType") String docTypeQuery, @Query("docPeriodeId") int docPeriodeIdQuery);

    /**
     * Same doubling as getListeDocumentPeriode, this time for langId.
     */
    @GET("Services/{idInscr}")
    Call<ArrayList<GEServiceResult>> getListServices(@Path("idInscr") int idInscr, @Query("idInscr") int idInscrQuery,
                                                     @Query("langId") String langId, @Query("langId") String langIdQuery);

    /**
     * The id goes only into the path. The converter writes the body from GESetPhotoBody.
     */
    @POST("Photo/{id}")
    Call<GESetPhotoResult> setPhoto(@Path("id") int id, @Body GESetPhotoBody photoBody);

    @GET("Cartes/{idInscr}")
    Call<ArrayList<GECarteResult>> getListeCarte(@Path("idInscr") int idInscr, @Query("idInscr") int idInscrQuery);

    /**
     * A RequestBody bypasses the converter and goes out as is. The caller therefore sets its media
     * type and encodes the update itself.
     */
    @POST("Update/{id}")
    Call<String> update(@Path("id") int id, @Body RequestBody update);

    @GET("Liens/{langId}")
    Call<ArrayList<GEUrlWebViewResult>> getUrlWebView(@Path("langId") String langId, @Query("langId") String langIdQuery);

    /**
     * Unlike getUrlWebView, the language id fills only the path, and no langId query parameter is
     * sent.
     */
    @GET("Pays/{langId}")
    Call<ArrayList<GECountryResult>> getCountries(@Path("langId") String langId);
}
