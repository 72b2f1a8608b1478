/*
 * Describes two GET endpoints relative to one base URL for Retrofit: one trades a webservice key
 * for an authentication result, the other looks up a card.
 */
package fr.cyralin.grandeecole.webservices;

import fr.cyralin.grandeecole.models.retrofit.ncdb.GEAuthenticateResult;
import fr.cyralin.grandeecole.models.retrofit.ncdb.GEIsicCardResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface GENCDBWebServices
{
    @GET("authenticate")
    Call<GEAuthenticateResult> authenticate(@Query("webservice_key") String webServiceApiKey);

    /**
     * The session id travels in the Access-Control-SessionId request header, while the card number
     * is a query parameter.
     */
    @GET("getCardByNumber")
    Call<GEIsicCardResult> getCardByNumber(@Header("Access-Control-SessionId") String sessionId,
                                            @Query("isic_number") String isicNumber);
}
