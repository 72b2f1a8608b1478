/*
 * Fetches discount offers from a REST service over HTTP GET and turns the JSON replies into
 * GEOffre objects, each with its coordinates and categories. getOffresForCategories builds a
 * filtered, paged query string and parses a JSON array of offers. getOffreDetails requests one
 * offer by id and parses a single object. Both send the request through callHttp, read the whole
 * body into one string and walk it token by token with a Jackson streaming parser. Any exception
 * while building, sending or parsing, and an empty body too, yields null, so callers must treat
 * null as failure.
 */
package fr.cyralin.grandeecole.webservices;

import android.content.Context;

import fr.cyralin.grandeecole.models.GECategorie;
import fr.cyralin.grandeecole.models.GEOffre;
import fr.cyralin.grandeecole.models.GEOffreCoordinate;
import fr.cyralin.grandeecole.models.GEPays;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GEWebServicesDiscountsController {
	/**
	 * Every request URL starts with this base. getOffreDetails appends "id/" directly, so a base
	 * set through the system property needs its trailing slash.
	 */
	private static final String kHost = System.getProperty("grandeecole.discounts.url", "http://discounts.example/rest.php/");
	/**
	 * Begins with "?", so it must be the first query part of each URL, placed right after the
	 * path. Log lines swap it for a masked key before printing.
	 */
	private static final String kRequestApiKey = "?apikey=YOUR_API_KEY";
	
	/**
	 * Returns one page of offers, at most 20 per request as set below. An empty JSON array gives
	 * an empty list; an error, an empty body or a reply that is not an array gives null.
	 */
	public static ArrayList<GEOffre> getOffresForCategories(Context c, ArrayList<GECategorie> categories, String searchString, ArrayList<Integer> idVoyages, int page, ArrayList<GEPays> countries, boolean isGeocoded, boolean useLocalisation, double radius, double lat, double lng){
		ArrayList<GEOffre> offres = null;
		try {
			
			System.out.println("[getOffresForCategories] Connection...");
			// The fixed list of category slugs is always sent. "voyages" joins the comma-separated
			// list only when trip ids are given, since those ids are filtered by post__in below.
			String url = kHost+kRequestApiKey+"&filter[category_name]=culture,other,accomodation,entertainment,food-and-drink,services,shopping,sport,travel,study";
			if(idVoyages != null && idVoyages.size() > 0){
				url += ",voyages";				
			}
			if(searchString != null && searchString.length() > 0){
				// With useLocalisation the search text is sent as an address with a search radius;
				// otherwise it is a plain text search. A radius of zero or less falls back to 1.0,
				// so radius 0 gives "&filter[distance]=1.0" and radius 5 gives "5.0".
				if(useLocalisation){
					url += "&filter[address]="+URLEncoder.encode(searchString, "utf-8");
					url += "&filter[distance]="+(radius > 0?radius:1.0);
				}else{
					url += "&filter[s]="+URLEncoder.encode(searchString, "utf-8");			
				}
			} 
			
			
			if(idVoyages != null && idVoyages.size() > 0){
				// Each id becomes a repeated array parameter, e.g. [12, 40] gives
				// "&filter[post__in][]=12&filter[post__in][]=40".
				for (int id : idVoyages) {
					url += "&filter[post__in][]="+id;					
				}
			}
			
			// Records that the geocoded branch already added posts_per_page, so the check further
			// down does not append it a second time.
			boolean containLocalisationFilter = false;
			if(isGeocoded){	
				containLocalisationFilter = true;	
				// String.valueOf(double) always writes a dot as decimal separator, whatever the
				// device locale.
				url += "&filter[lat]="+String.valueOf(lat);
				url += "&filter[lng]="+String.valueOf(lng);								
				url += "&filter[distance]="+(radius > 0?radius:1.0);	
				url += "&filter[posts_per_page]="+20;
			}
			
			if(countries != null && countries.size() > 0){
				url += "&filter[country]=";	
				boolean first = true;
				for (GEPays pays : countries) {
					if(!first){
						url += ",";
					}
					// URLEncoder turns spaces into "+", which is then rewritten to "%20". The
					// separating commas stay unencoded, so ["United Kingdom", "France"] gives
					// "United%20Kingdom,France".
					url += URLEncoder.encode(pays.getName(), "UTF-8").replace("+", "%20");
					first = false;
				}
			}
			
			if(!containLocalisationFilter){
				url += "&filter[posts_per_page]="+20;
			}
			
			url += "&page=";
			url += page;
	
			url += "&order=DESC";
			url += "&order_by=date";				
			
			System.out.println("url get offres "+url.replace(kRequestApiKey, "?apikey=***"));
			HttpResponse response = callHttp(c,url);
			
			// readLine strips line breaks, so the lines are joined without them; JSON allows this
			// between tokens. The reader uses the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();
			String aux = "";
			
			while ((aux = reader.readLine()) != null) {
			    builder.append(aux);
			}
			reader.close();
			
			String text = builder.toString();
			
			if(text != null && text.length() > 0){
				System.out.println("[getOffresForCategories] Getting Response successfully : ");
				
				if(text != null && text.length() > 0){
					JsonFactory f = new JsonFactory();
					JsonParser jp = f.createJsonParser(text);
					// Any other reply, such as an error object, is no list of offers.
					if(jp.nextToken() != JsonToken.START_ARRAY)
						throw new IOException("Not a list of offers");
					offres = new ArrayList<GEOffre>();									
					
					// Walks the top-level array; elements that are not objects are passed over
					// without building an offer.
					while(jp.nextToken() != JsonToken.END_ARRAY) {
						
						if(jp.getCurrentToken() == JsonToken.START_OBJECT) {
							GEOffre offre = new GEOffre();
							
							// Each step should land on a field name; the branches below move onto
							// that field's value with nextToken and store it. Only the fields
							// listed below are kept.
							while (jp.nextToken() != JsonToken.END_OBJECT) {
								String fieldName = jp.getCurrentName();							
								
								// The id text goes through Integer.parseInt, so a JSON number 42
								// or the string "42" both give 42. A non-numeric id throws, and
								// the catch at the end turns the whole call into null.
								if ("ID".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setId(Integer.parseInt(jp.getText()));
								}
								else if ("title".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setTitle(jp.getText());
								}
								else if ("content".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setContent(jp.getText());
								}
								else if ("link".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setLink(jp.getText());
								}
								else if ("benefit".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setBenefit(jp.getText());
								}
								else if ("post_thumbnail".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setThumbnail(jp.getText());
								}
								else if ("offer".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setOffer(jp.getText());
								}
								else if ("restrictions".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setRestrictions(jp.getText());
								}
								else if ("childs".equals(fieldName)) { 
									// skipChildren jumps past the whole nested value, so its inner
									// fields are not mistaken for fields of the offer.
									jp.nextToken();
									jp.skipChildren();
								}
								
								else if ("access_condition".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setAccessCondition(jp.getText());
								}
								else if ("coordinates".equals(fieldName)) { 
									
									// The first nextToken moves from the field name onto the
									// array's opening bracket, which matches no branch. Each
									// following object becomes one coordinate.
									while(jp.nextToken() != JsonToken.END_ARRAY) {
										
										if(jp.getCurrentToken() == JsonToken.START_OBJECT){
											GEOffreCoordinate coordinate = new GEOffreCoordinate();
											
											while (jp.nextToken() != JsonToken.END_OBJECT) {
												String fieldCoordinateName = jp.getCurrentName();												
												
												if ("latitude".equals(fieldCoordinateName)) { 
													jp.nextToken();
													// An empty or unparsable value is skipped by the
													// local catch, leaving that part of the coordinate
													// unset instead of voiding the whole reply; "48.85"
													// gives 48.85 and "" is skipped.
													if(jp.getText() != null && jp.getText().length() > 0){
														try{
															double latitude = Double.parseDouble(jp.getText());
															coordinate.setLatitude(latitude);														
														}catch(Exception e){}															
													}
												} 
												else if ("longitude".equals(fieldCoordinateName)) { 
													jp.nextToken();
													if(jp.getText() != null && jp.getText().length() > 0){
														try{
															double longitude = Double.parseDouble(jp.getText());
															coordinate.setLongitude(longitude);	
														}catch(Exception e){}																
													}
												}
												else if ("distance".equals(fieldCoordinateName)) { 
													jp.nextToken();
													if(jp.getText() != null && jp.getText().length() > 0){
														try{
															double distance = Double.parseDouble(jp.getText());
															coordinate.setDistance(distance);
														}catch(Exception e){}																	
													}
												}
											}
											// The coordinate is added even if none of its three
											// fields could be read.
											offre.getCoordinates().add(coordinate);	
										}

									}
								}
								else if ("categories".equals(fieldName)) { 								
									// As with coordinates, the first step lands on the opening
									// bracket, and each object that follows becomes one category.
									while(jp.nextToken() != JsonToken.END_ARRAY) {

										if(jp.getCurrentToken() == JsonToken.START_OBJECT){
											GECategorie cat = new GECategorie();
											
											while (jp.nextToken() != JsonToken.END_OBJECT) {
												String fieldCategoryName = jp.getCurrentName();
												
												
												if ("ID".equals(fieldCategoryName)) { 
													jp.nextToken();
													if(jp.getText() != null)
														cat.setId(Integer.parseInt(jp.getText()));																		
												} 
												else if ("name".equals(fieldCategoryName)) { 
													jp.nextToken();
													if(jp.getText() != null)
														cat.setTitle(jp.getText());		
												}
												else if ("slug".equals(fieldCategoryName)) { 
													jp.nextToken();
													if(jp.getText() != null)
														cat.setSlug(jp.getText());
												}
												else if ("icon".equals(fieldCategoryName)) { 
													jp.nextToken();
													if(jp.getText() != null)
														cat.setIcon(jp.getText());							
												}												
												else if ("meta".equals(fieldCategoryName)) { 
													// Reads through meta and its nested links object up
													// to their closing braces while keeping none of
													// their values. This leaves the parser after meta,
													// so the category loop can read the next field.
													while (jp.nextToken() != JsonToken.END_OBJECT) {
														fieldName = jp.getCurrentName();
														if ("links".equals(fieldName)) { 
															String fieldLinkName;
															
															while (jp.nextToken() != JsonToken.END_OBJECT) {
																fieldLinkName = jp.getCurrentName();
																
																if ("self".equals(fieldLinkName)) { 
																}
																else if ("collection".equals(fieldLinkName)) { 
																}
																else if ("name".equals(fieldLinkName)) { 
																}
															}
														}
													}
												}												
											}
											offre.getCategories().add(cat);	
										}

									}
								}
								
							}
							// Added only once the offer's closing brace is reached, after all its
							// fields and nested lists are read.
							offres.add(offre);
						}					
					}
					
					jp.close();
					System.out.println("[getOffresForCategories] Return offres for categories "+offres.size());
				}
			}
		}
		catch(Exception e){
			System.out.println("[getOffresForCategories] Exception = "+e.getMessage());
			// Any failure discards a partly filled list, so callers get either a whole page or
			// null.
			offres = null;
		}
		
		return offres;
	}
	
	/**
	 * Only the id of offreInit is used. The result is a new GEOffre filled from the reply, not the
	 * object passed in, and is null on failure or if offreInit is null.
	 */
	public static GEOffre getOffreDetails(Context c, GEOffre offreInit) {
		GEOffre offre = null;
		
		try {
			
			System.out.println("[getOffreDetails] Connection...");
			// Id 57 gives kHost + "id/57" followed by the key parameter.
			String url = kHost+"id/"+offreInit.getId();
			url += kRequestApiKey;
			
			System.out.println("url get offre "+url.replace(kRequestApiKey, "?apikey=***"));
			HttpResponse response = callHttp(c,url);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();
			String aux = "";
			
			while ((aux = reader.readLine()) != null) {
			    builder.append(aux);
			}
			reader.close();
			
			String text = builder.toString();
			
			
			
			if(text != null && text.length() > 0){
				System.out.println("[getOffreDetails] Getting Response successfully : ");
				
				if(text != null && text.length() > 0){
					JsonFactory f = new JsonFactory();
					JsonParser jp = f.createJsonParser(text);
					// Created before parsing, so a reply that parses but holds no known fields
					// still returns a non-null, empty offer.
					offre = new GEOffre();	
					
							// The first nextToken lands on the reply's opening brace. Unlike the
							// list method, the first token is not checked, and the loop ends at
							// the first closing brace it meets at this level.
							while (jp.nextToken() != JsonToken.END_OBJECT) {
								String fieldName = jp.getCurrentName();							
								
								if ("ID".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setId(Integer.parseInt(jp.getText()));
								}
								else if ("title".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setTitle(jp.getText());
								}
								else if ("content".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setContent(jp.getText());
								}
								else if ("link".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setLink(jp.getText());
								}
								else if ("benefit".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setBenefit(jp.getText());
								}
								else if ("post_thumbnail".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setThumbnail(jp.getText());
								}
								else if ("offer".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setOffer(jp.getText());
								}
								else if ("restrictions".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setRestrictions(jp.getText());
								}
								else if ("childs".equals(fieldName)) { 
									jp.nextToken();
									jp.skipChildren();
								}
								
								else if ("access_condition".equals(fieldName)) { 
									jp.nextToken();
									if(jp.getText() != null)
										offre.setAccessCondition(jp.getText());
								}
								else if ("coordinates".equals(fieldName)) { 
									
									// Same walk as in the list parser: the first step lands on the
									// opening bracket, then each object becomes one coordinate.
									while(jp.nextToken() != JsonToken.END_ARRAY) {
										
										if(jp.getCurrentToken() == JsonToken.START_OBJECT){
											GEOffreCoordinate coordinate = new GEOffreCoordinate();
											
											while (jp.nextToken() != JsonToken.END_OBJECT) {
												String fieldCoordinateName = jp.getCurrentName();												
												
												if ("latitude".equals(fieldCoordinateName)) { 
													jp.nextToken();
													if(jp.getText() != null && jp.getText().length() > 0){
														try{
															double lat = Double.parseDouble(jp.getText());
															coordinate.setLatitude(lat);														
														}catch(Exception e){}															
													}
												} 
												else if ("longitude".equals(fieldCoordinateName)) { 
													jp.nextToken();
													if(jp.getText() != null && jp.getText().length() > 0){
														try{
															double lng = Double.parseDouble(jp.getText());
															coordinate.setLongitude(lng);	
														}catch(Exception e){}																
													}
												}
												else if ("distance".equals(fieldCoordinateName)) { 
													jp.nextToken();
													if(jp.getText() != null && jp.getText().length() > 0){
														try{
															double distance = Double.parseDouble(jp.getText());
															coordinate.setDistance(distance);
														}catch(Exception e){}																	
													}
												}
											}
											offre.getCoordinates().add(coordinate);	
										}

									}
								}
								else if ("categories".equals(fieldName)) { 								
									while(jp.nextToken() != JsonToken.END_ARRAY) {

										if(jp.getCurrentToken() == JsonToken.START_OBJECT){
											GECategorie cat = new GECategorie();
											
											while (jp.nextToken() != JsonToken.END_OBJECT) {
												String fieldCategoryName = jp.getCurrentName();
												
												
												if ("ID".equals(fieldCategoryName)) { 
													jp.nextToken();
													if(jp.getText() != null)
														cat.setId(Integer.parseInt(jp.getText()));																		
												} 
												else if ("name".equals(fieldCategoryName)) { 
													jp.nextToken();
													if(jp.getText() != null)
														cat.setTitle(jp.getText());		
												}
												else if ("slug".equals(fieldCategoryName)) { 
													jp.nextToken();
													if(jp.getText() != null)
														cat.setSlug(jp.getText());
												}
												else if ("icon".equals(fieldCategoryName)) { 
													jp.nextToken();
													if(jp.getText() != null)
														cat.setIcon(jp.getText());							
												}												
												else if ("meta".equals(fieldCategoryName)) { 
													// Passes over meta and its links object without
													// storing anything, so parsing resumes with the
													// category's next field.
													while (jp.nextToken() != JsonToken.END_OBJECT) {
														fieldName = jp.getCurrentName();
														if ("links".equals(fieldName)) { 
															String fieldLinkName;
															
															while (jp.nextToken() != JsonToken.END_OBJECT) {
																fieldLinkName = jp.getCurrentName();
																
																if ("self".equals(fieldLinkName)) { 
																}
																else if ("collection".equals(fieldLinkName)) { 
																}
																else if ("name".equals(fieldLinkName)) { 
																}
															}
														}
													}
												}												
											}
											offre.getCategories().add(cat);	
										}

									}
								}
								
							}
					
					// Reached only when parsing completes; on an exception the catch below returns
					// null instead.
					jp.close();
					System.out.println("[getOffreDetails] Return offre ");
				}
			}
		}
		catch(Exception e){
			System.out.println("[getOffreDetails] Exception = "+e.getMessage());
			offre = null;
		}
		
		return offre;
	}

	//Communication with WebServices
	private static HttpResponse callHttp(Context c, String url) throws UnsupportedEncodingException, IOException,			ClientProtocolException {			
		HttpGet httpGet = new HttpGet(url); 
		
		httpGet.setHeader("Accept", "application/json");
		httpGet.setHeader("Content-Type", "application/json");
		
		//Timeout
		HttpParams httpParameters = new BasicHttpParams();
		// Milliseconds, so both the connect wait and the wait between received data are 30
		// seconds.
		int timeoutValue = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutValue);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutValue);
		
		// A new client is built on each call with these timeouts, so no connection or setting is
		// shared between requests.
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);		
		
		return httpclient.execute(httpGet);
	}
}
