/*
 * Shows discount offers either as a paged list or as clustered markers on a Google map, and opens
 * an offer's detail from a list row or a marker's info window. The first load starts
 * DownloadDatasCategories directly. Each later query (search, cancel, list/map toggle, camera
 * move) goes through refreshDatas, which cancels the running download and starts another from page
 * 1. Its onPostExecute rebuilds the list and, with the map visible, starts a SortAnnotationTask
 * that groups close coordinates and redraws the markers. Reaching the end of the list fetches the
 * next page on a thread and appends it to offres on the UI thread.
 */
package fr.cyralin.grandeecole.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.adapters.GEOffreAdapter;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GECategorie;
import fr.cyralin.grandeecole.models.GEDefaultMarker;
import fr.cyralin.grandeecole.models.GEOffre;
import fr.cyralin.grandeecole.models.GEOffreCoordinate;
import fr.cyralin.grandeecole.models.GEOffresCluster;
import fr.cyralin.grandeecole.models.GEPays;
import fr.cyralin.grandeecole.utils.GEAsyncTask;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GECustomInfoWindowOffreAdapter;
import fr.cyralin.grandeecole.views.GEMapPin;
import fr.cyralin.grandeecole.views.GEMapPinCluster;
import fr.cyralin.grandeecole.webservices.GEWebServicesDiscountsController;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GEOffreFragment extends ListFragment implements OnScrollListener, OnMarkerClickListener {

    /**
     * Written by background tasks and read on the UI thread. Null means nothing loaded
     * or the last load failed.
     */
    private ArrayList<GEOffre> offres;

    /**
     * Rebuilt over offres by reloadDatas; loadNextPage notifies it after a page has been appended.
     */
    private GEOffreAdapter offreAdapter;

    /**
     * offreVoirTextView is the title that the open search bar hides. mapOffresLocalisationTextView
     * switches between list and map, and it stops taking taps for one second after each switch and
     * after each resume.
     */
    private TextView offreVoirTextView, mapOffresLocalisationTextView;

    /**
     * Made visible when a download ends with no offers while the list is showing, or when the
     * fragment is detached at that point.
     */
    private TextView offreNoResultTextView;

    /**
     * Visible from the start of a query until its DownloadDatasCategories finishes.
     */
    private ProgressBar offreLoadingProgress;

    private ImageButton offreAnnulerBtn, offreSearchBtn, offreOkBtn;

    /**
     * Search bar: the search button shows it, and cancel sets it back to INVISIBLE.
     */
    private RelativeLayout offreSearchLayout;

    private EditText offreSearchEditText;

    /**
     * The host activity, cast in onAttach; it shows and hides the loader and pushes the detail
     * fragment.
     */
    private GEMainActivity activity;

    /**
     * Loading row placed after the list items; onScroll shows it only while the offer count allows
     * another page.
     */
    private View footerView;

    /**
     * Both are set by resizeFragment from the display metrics; heightFragment excludes the status
     * and title bars.
     */
    private int heightFragment;

    private int widthFragment;

    /**
     * Set by searchAction so that the next finished download in map mode centers the map on the
     * results; the flag is cleared there.
     */
    private boolean fromSearch = false;

    /**
     * Offer matched to the last tapped marker; goToDetail opens it. Null means the tapped marker
     * matched no loaded offer.
     */
    private GEOffre currentOffre;

    /**
     * While true, camera changes do not start a new query; a cluster tap sets it back to false
     * after one second.
     */
    private boolean fromMarker = false;

    private boolean slideOpen = false;

    private boolean isSlideAnimate = false;

    private boolean isFiltreMenu = false;

    /**
     * Search text sent with every query and every page request; cancel empties it.
     */
    private String keywords = "";

    private ArrayList<GECategorie> initialCategories, categoriesSelected;

    private ArrayList<GEPays> initialCountries, countriesSelected;

    /**
     * Bound to the looper of the thread that creates the fragment. The paging thread posts its
     * append runnable here, then loadNextPage or loadError, and they run in that order.
     */
    private Handler handler = new Handler();

    /**
     * Null until getMapAsync delivers the map.
     */
    private GoogleMap googleMap;
    /**
     * True until the first camera change, which then centers the map on userLocation.
     */
    private boolean isFirst = true;
    /**
     * True for two seconds after a marker tap; camera changes in that window are ignored.
     */
    private boolean isClickingOnMarker = false;
    /**
     * Last clustering result that loadAnnotations drew.
     */
    private ArrayList<GEDefaultMarker> annotationsArray;

    /**
     * The offer whose details DownloadOffre fetches; it comes from a list row or from
     * currentOffre.
     */
    private GEOffre selectedOffre;

    private Marker currentMarker;

    /**
     * Markers drawn on the map now; loadAnnotations removes them all before drawing a new set.
     */
    private ArrayList<Marker> markers;

    /**
     * Its visibility is the list/map mode. VISIBLE means map mode, which affects the query flags,
     * the search hint and whether markers are drawn.
     */
    private RelativeLayout offreMapLayout;

    /**
     * Child map fragment; onDestroy removes it.
     */
    private SupportMapFragment mapFragment;

    /**
     * Prevents a second page request while one is running; loadNextPage or loadError clears it.
     */
    private boolean isLoadingNext = false;

    /**
     * When true, onScroll never requests another page.
     */
    private boolean isProximite = false;

    /**
     * The running list download; a newer query cancels it before starting its own.
     */
    private DownloadDatasCategories dCategories;

    /**
     * Number of the last page loaded. A query asks for page 1 and paging asks for countPage + 1;
     * countPage moves forward only when that page brings offers.
     */
    private int countPage = 1;

    /**
     * Zoom last seen by the camera listener; a cluster tap zooms one level above it.
     */
    private double currentZoom = 16;
    /**
     * Zoom used when centering on the user's location.
     */
    private final double BASE_ZOOM = 16;
    private double ratioMPx; // Meters per pixel ratio

    /**
     * Latest clustering task. A newer one cancels it, and sortOffres polls its cancelled flag.
     */
    private SortAnnotationTask sortTask;

    /**
     * Height of the visible map in rough kilometres plus one, sent with each query; computed by
     * distanceMap().
     */
    private double distanceMap;

    private double distancePx; // Distance diagonale d'un écran en pixels

    /**
     * Only the first switch to the map centers on the user and starts a query; later switches just
     * show the map.
     */
    private boolean mapAlreadyLoad = false;

    /**
     * Camera target at the last refresh made in map mode, sent as the query position; it stays 0,0
     * until such a refresh happens.
     */
    private double currentLat = 0;
    private double currentLon = 0;

    private int toLogoutOpen = -152;
    private int toLogoutClose = 152;
    private int topLogoutClose = -118;

    private int toLoginOpen = -76;
    private int toLoginClose = 76;
    private int topLoginClose = -42;

    /**
     * True in map mode; sent with every query and every page request.
     */
    private boolean isLocation;

    /**
     * Only the first download waits two seconds before it queries.
     */
    private boolean firstLoad = true;

    public GEOffreFragment() {
        super();
    }

    /**
     * Handed on to the detail fragment that DownloadOffre opens.
     */
    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    private GEActivityInterface activityInterface;

    /**
     * Casts the host to GEMainActivity; any other host activity throws ClassCastException here.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GEMainActivity) activity;
    }

    /**
     * Only inflates fragment_offre; views are looked up later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offre, container, false);
    }

    /**
     * Sets ratioMPx, the meters per screen pixel. It divides the visible region's
     * northeast-to-southwest diagonal in meters by distancePx, the fragment's diagonal in pixels.
     * Example: a 4,000 m diagonal over 2,000 px gives 2 m/px, so sortOffres clusters within 100 m.
     */
    private void updateMapRegion() {
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        if (bounds != null) {
            Location locationA = new Location("");

            locationA.setLatitude(bounds.northeast.latitude);
            locationA.setLongitude(bounds.northeast.longitude);

            Location locationB = new Location("");

            locationB.setLatitude(bounds.southwest.latitude);
            locationB.setLongitude(bounds.southwest.longitude);

            ratioMPx = locationA.distanceTo(locationB) / distancePx;

        }
    }

    /**
     * Finds the views, sets up the map and the buttons, and starts the first download.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RelativeLayout parentLayout = (RelativeLayout) getView().findViewById(R.id.offreParent);
        // Posted so that it runs after layout, when the window sizes are known; distancePx stays
        // zero until then.
        parentLayout.post(resizeFragment);

        isLocation = false;
        offreVoirTextView = (TextView) getView().findViewById(R.id.offreVoirTextView);

        offreNoResultTextView = (TextView) getView().findViewById(R.id.offreNoResultTextView);
        offreLoadingProgress = (ProgressBar) getView().findViewById(R.id.offreLoadingProgress);

        offreSearchBtn = (ImageButton) getView().findViewById(R.id.offreSearchBtn);
        offreAnnulerBtn = (ImageButton) getView().findViewById(R.id.offreAnnulerBtn);
        offreOkBtn = (ImageButton) getView().findViewById(R.id.offreOkBtn);
        offreSearchLayout = (RelativeLayout) getView().findViewById(R.id.offreSearchLayout);
        mapOffresLocalisationTextView = (TextView) getView().findViewById(R.id.mapOffresLocalisationTextView);
        offreSearchEditText = (EditText) getView().findViewById(R.id.offreSearchEditText);
        // Enter on a key-down event runs the same search as the OK button, and returning true
        // consumes the key.
        offreSearchEditText.setOnKeyListener(new OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_ENTER:
                            searchAction();

                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Map setup is asynchronous: googleMap stays null until onMapReady runs.
        initMap();

        offreVoirTextView.setText(getResources().getString(R.string.reductions_isic));
        mapOffresLocalisationTextView.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is given as parent only for layout params; the footer is not attached here.
        footerView = inflater.inflate(R.layout.listview_footer_loading, getListView(), false);

        footerView.setVisibility(View.GONE);

        // Added before any adapter is set and marked not selectable, so tapping the footer does
        // not reach onListItemClick.
        getListView().addFooterView(footerView, null, false);

        getListView().setOnScrollListener(this);

        // First load, started without refreshDatas, so countPage keeps its initial value of 1.
        dCategories = new DownloadDatasCategories();
        dCategories.startTask();

        offreLoadingProgress.setVisibility(View.VISIBLE);

        getListView().setDividerHeight(0);

        // Opens the search bar with a hint chosen by the current mode, focuses the field and asks
        // for the soft keyboard.
        offreSearchBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                offreSearchLayout.setVisibility(View.VISIBLE);

                offreVoirTextView.setVisibility(View.GONE);

                if (offreMapLayout.getVisibility() == View.VISIBLE) {
                    offreSearchEditText.setHint(getResources().getString(R.string.exemple_paris));
                } else {
                    offreSearchEditText.setHint(getResources().getString(R.string.exemple_disney));
                }

                // ouvrir le clavier
                offreSearchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(offreSearchEditText, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        mapOffresLocalisationTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Goes through the dispatcher, so offresMapAction runs only after location
                // permission is granted.
                GEOffreFragmentPermissionsDispatcher.offresMapActionWithPermissionCheck(GEOffreFragment.this);
            }
        });

        // Cancel hides the keyboard, clears keywords and the field, and runs a fresh query without
        // search text.
        offreAnnulerBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // fermer le clavier
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0); // hide
                }

                offreSearchLayout.setVisibility(View.INVISIBLE);

                offreVoirTextView.setVisibility(View.VISIBLE);

                keywords = "";
                offreSearchEditText.setText("");
                footerView.setVisibility(View.GONE);
                refreshDatas();
            }
        });

        offreOkBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                searchAction();
            }
        });
    }

    /**
     * Switches between list and map only when a user location is known. Without one, a dialog
     * offers to retry through the dispatcher. If fine location is not granted at this point, it
     * asks for it with request code 0.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void offresMapAction() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isic_gps_authorization", false);

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else if (userLocation != null) {
            mapAction();
            // A second tap within one second does nothing. The thread makes the view clickable
            // again on the UI thread, unless the fragment is detached by then.
            mapOffresLocalisationTextView.setClickable(false);

            new Thread() {
                public void run() {

                    SystemClock.sleep(1000);
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            mapOffresLocalisationTextView.setClickable(true);
                        }
                    });
                }
            }.start();


        } else {
            // No location yet: Retry runs the permission check and this method again, and Cancel
            // just closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.localisation))
                    .setMessage(getString(R.string.localisation_error))
                    .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(R.string.reessayer, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    GEOffreFragmentPermissionsDispatcher.offresMapActionWithPermissionCheck(GEOffreFragment.this);
                }
            }).show();

        }
    }

    /**
     * Finds the map layout and asks the child SupportMapFragment for its map; all map setup
     * happens in onMapReady. markers starts empty here.
     */
    public void initMap() {

        markers = new ArrayList<Marker>();

        offreMapLayout = (RelativeLayout) getView().findViewById(R.id.offreMapLayout);

        TextView offreAchatEnLigneTextView = (TextView) getView().findViewById(R.id.offreAchatEnLigneTextView);
        TextView offrePresentationCarteTextView = (TextView) getView()
                .findViewById(R.id.offrePresentationCarteTextView);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapOffres);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Marker taps reach onMarkerClick first; info window taps open the detail of
                    // currentOffre.
                    googleMap.setOnMarkerClickListener(GEOffreFragment.this);

                    // activer l'accès à toutes les fonctions
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                    googleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

                        public void onInfoWindowClick(Marker marker) {

                            goToDetail();
                        }
                    });

                    // The info window adapter receives this fragment, which exposes currentOffre
                    // and currentMarker through getters.
                    googleMap.setInfoWindowAdapter(new GECustomInfoWindowOffreAdapter(getActivity(), GEOffreFragment.this));

                    // Each camera move outside a marker tap updates the meters-per-pixel ratio
                    // and, unless fromMarker is set, starts a new query for the visible area.
                    googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {

                        public void onCameraChange(CameraPosition arg0) {
                            if (isClickingOnMarker) {
                                return;
                            }

                            updateMapRegion();

                            if (currentZoom != arg0.zoom) {
                                currentZoom = arg0.zoom;

                            }

                            if (!fromMarker) {
                                refreshDatas();
                            }

                            // si première fois
                            if (isFirst) {
                                // The first change, which can be the move made by backToParis,
                                // then jumps to userLocation if it is already known.
                                isFirst = false;

                                centerMapOnLocalisation();
                            }
                        }
                    });

                    // Starting view before the user's location is known; activateUserLocation goes
                    // through the dispatcher, so it needs fine location to be granted.
                    backToParis();
                    GEOffreFragmentPermissionsDispatcher.activateUserLocationWithPermissionCheck(GEOffreFragment.this);

                }
            }
        });
    }

    /**
     * Does nothing until activateUserLocation has stored a location.
     */
    private void centerMapOnLocalisation() {
        if (userLocation != null) {
            LatLng latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) BASE_ZOOM));
        }
    }

    /**
     * Sets the status bar color and blocks the list/map switch for one second after each resume.
     */
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }

        mapOffresLocalisationTextView.setClickable(false);

        new Thread() {
            public void run() {

                SystemClock.sleep(1000);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        mapOffresLocalisationTextView.setClickable(true);

                    }
                });
            }
        }.start();

    }

    /**
     * Removes the child map fragment while still attached; any exception from that transaction is
     * ignored.
     */
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() != null) {
            try {
                removeMap();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Hides the keyboard, reads the search text into keywords, and sets fromSearch so the map,
     * when shown, recenters on the new results.
     */
    private void searchAction() {

        // fermer le clavier
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0); // hide
        }

        keywords = offreSearchEditText.getText().toString();
        footerView.setVisibility(View.GONE);
        fromSearch = true;
        refreshDatas();
    }

    /**
     * Builds a new adapter over offres whenever it has items, and otherwise removes the adapter.
     * The no-result text is left alone in the empty case.
     */
    public void reloadDatas(boolean clearFirst) {

        if (offres != null && offres.size() > 0) {
            offreAdapter = new GEOffreAdapter(activity, offres, new ArrayList<>());
            setListAdapter(offreAdapter);
            offreAdapter.notifyDataSetChanged();
            offreNoResultTextView.setVisibility(View.GONE);
        } else {
            setListAdapter(null);
        }

    }

    /**
     * Switches modes based on the map layout's visibility. Hiding the map always refreshes with
     * isLocation false. Showing it refreshes only the first time; after that, camera moves start
     * queries through the listener.
     */
    private void mapAction() {
        if (offreMapLayout.getVisibility() == View.VISIBLE) {
            mapOffresLocalisationTextView.setText(getResources().getString(R.string.plan));
            offreMapLayout.setVisibility(View.INVISIBLE);
            isLocation = false;

            refreshDatas();

        } else {
            offreMapLayout.setVisibility(View.VISIBLE);
            if (!mapAlreadyLoad) {
                mapAlreadyLoad = true;

                centerMapOnLocalisation();

                refreshDatas();
            }

            mapOffresLocalisationTextView.setText(getResources().getString(R.string.liste));
            isLocation = true;

        }

    }

    /**
     * Starts a new query. It clears the list, shows progress, recomputes distanceMap, cancels the
     * running download and, in map mode, takes the camera target as the query position.
     */
    private void refreshDatas() {
        setListAdapter(null);
        offreNoResultTextView.setVisibility(View.GONE);
        offreLoadingProgress.setVisibility(View.VISIBLE);

        getListView().setDividerHeight(0);
        footerView.setVisibility(View.INVISIBLE);

        distanceMap();

        // Cancelling keeps the older download from writing offres once this one has started.
        if (dCategories != null && !dCategories.isCancelled()) {
            dCategories.cancel(true);
        }

        if (offreMapLayout.getVisibility() == View.VISIBLE) {
            CameraPosition center = googleMap.getCameraPosition();

            LatLng latLng = center.target;

            currentLat = latLng.latitude;
            currentLon = latLng.longitude;
        }

        // A new query starts again from its first page.
        countPage = 1;

        dCategories = new DownloadDatasCategories();
        dCategories.startTask();
    }

    /**
     * A row position indexes offres directly because the footer comes after the rows.
     * DownloadOffre fetches the detail, and its onPostExecute hides the loader.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        activity.showLoader(true);

        if (offres == null || offres.size() == 0 || position >= offres.size()) {
            return;
        }

        selectedOffre = offres.get(position);

        new DownloadOffre().startTask();

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so this becomes true once the footer row is in view.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean block = false;

        if (isProximite || offres == null || offres.size() <= 0) {
            footerView.setVisibility(View.INVISIBLE);

        } else {
            int i = offres.size();

            // Paging continues only while the offer count is a multiple of ten. Example: 20 offers
            // at the end of the list request page countPage + 1, while 23 offers set block and
            // hide the footer.
            if (i % 10 == 0 && getListAdapter() != null) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                block = true;
                footerView.setVisibility(View.INVISIBLE);
            }

            if (!isLoadingNext && i > 0 && loadMore && !block) {

                if (offres != null) {

                    isLoadingNext = true;
                }

                // The page belongs to these results; a refresh that replaces them drops it.
                final ArrayList<GEOffre> pageOffres = offres;

                // The request reads keywords, isLocation, distanceMap and the query position as
                // they are when the thread runs.
                new Thread() {

                    public void run() {
                        try {
                            final ArrayList<GEOffre> offresResult = GEWebServicesDiscountsController.getOffresForCategories(
                                    getActivity(), new ArrayList<>(), keywords, null, countPage + 1, null,
                                    isLocation, offreMapLayout.getVisibility() == View.VISIBLE, distanceMap, currentLat, currentLon);
                            if (offresResult != null) {
                                // The list the adapter shows is changed on the UI thread only.
                                handler.post(new Runnable() {
                                    public void run() {
                                        if (offres == pageOffres) {
                                            if (offresResult.size() > 0) {
                                                offres.addAll(offresResult);
                                                countPage++;
                                            }
                                        }
                                    }
                                });
                            } else {

                                handler.post(loadError);
                                return;
                            }
                            // Posted after the append runnable on the same handler, so the adapter
                            // is notified once the new offers are in the list.
                            handler.post(loadNextPage);
                        } catch (Exception e) {

                            handler.post(loadError);
                            return;
                        }

                    }
                }.start();
            }
        }

    }

    /**
     * Clears the paging flag and has the adapter redraw. The runOnUiThread hop is skipped when the
     * fragment is no longer attached.
     */
    private Runnable loadNextPage = new Runnable() {

        public void run() {
            isLoadingNext = false;
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    offreAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Clears the paging flag so that a later scroll can retry, then shows a network error dialog
     * if the fragment is still attached.
     */
    private Runnable loadError = new Runnable() {

        public void run() {
            isLoadingNext = false;
            if (getActivity() == null) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle(getResources().getString(R.string.erreur));
            dialog.setMessage(getResources().getString(R.string.reseau_erreur));
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
    };

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Offer markers are found by their title. Cluster markers have no title, so they zoom one
     * level in on their position and recluster. Returning false keeps the map's default behavior
     * of moving to the marker and opening its info window.
     */
    public boolean onMarkerClick(Marker marker) {
        // Camera moves caused by the tap are ignored for two seconds, so the tap does not start a
        // new query.
        this.isClickingOnMarker = true;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                isClickingOnMarker = false;

            }
        }, 2000);

        if (marker.getTitle() != null && marker.getTitle().length() > 0) {
            currentOffre = null;

            String idMarkerStr = marker.getTitle();

            // addMarkerOffre builds titles as title#latitude. The part before the first '#' is
            // compared with offer titles, so 'Cinema#48.85' looks for 'Cinema', and the first
            // offer with that title wins.
            String[] parts = idMarkerStr.split("#");
            if (parts.length > 0) {
                idMarkerStr = parts[0];
            }

            if (this.offres != null && this.offres.size() > 0) {
                for (GEOffre offre : this.offres) {
                    if (offre.getTitle().equals(idMarkerStr)) {
                        currentOffre = offre;
                        break;
                    }
                }
            }

        }

        if (marker.getTitle() == null) {
            float newZoom = (float) currentZoom + 1;
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), newZoom));
            // The camera change that follows is ignored during the click, so the new scale is
            // taken here for the reclustering below.
            currentZoom = newZoom;
            updateMapRegion();

            new Thread() {
                public void run() {

                    SystemClock.sleep(1000);
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            fromMarker = false;

                        }
                    });

                }
            }.start();

            // Reclusters the loaded offres at the new scale without a new download.
            sortTask = new SortAnnotationTask();
            sortTask.startTask();

        }

        return false;
    }

    /**
     * Called when an info window is tapped; does nothing when the tapped marker matched no offer.
     */
    public void goToDetail() {
        if (currentOffre != null) {
            activity.showLoader(true);
            selectedOffre = currentOffre;
            new DownloadOffre().startTask();
        }
    }

    /**
     * Fetches the full details of selectedOffre in the background and, on success, pushes
     * GEDetailOffreFragment. A failed fetch leaves offreSelected null, which leads to the network
     * error dialog.
     */
    class DownloadOffre extends GEAsyncTask {
        GEOffre offreSelected = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                offreSelected = GEWebServicesDiscountsController.getOffreDetails(getActivity(), selectedOffre);
            } catch (Exception e) {
                System.out.println("[getOffres] Erreur telechargement données.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The loader is hidden before the attachment check, so it does not stay shown if the
            // fragment was detached meanwhile.
            if (activity != null) {
                activity.showLoader(false);
            }
            if (getActivity() == null) {
                return;
            }
            // afficher le detail si l'offre est dispo
            if (offreSelected != null) {
                GEDetailOffreFragment fr = new GEDetailOffreFragment();
                fr.setOffre(offreSelected);
                fr.setActivityInterface(activityInterface);
                activity.pushFragment(fr, true);
            } else {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle(getResources().getString(R.string.erreur));
                dialog.setMessage(getResources().getString(R.string.reseau_erreur));
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Fixed starting camera at zoom 6, used before the user's location is known.
     */
    private void backToParis() {

        LatLng parisLatLng = new LatLng(47.121171, 2.465818);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(parisLatLng, 6));
    }

    /**
     * Draws the cluster pin view into a bitmap that becomes the marker icon. The marker gets no
     * title, which is how onMarkerClick tells clusters from offers. A failure is logged and the
     * marker is skipped.
     */
    private void addMarkerCluster(int number, double latitude, double longitude) {


        try {
            GEMapPinCluster pin = new GEMapPinCluster(getActivity(), number);

            pin.setDrawingCacheEnabled(true);
            pin.buildDrawingCache();

            Bitmap bitmap = loadBitmapFromView(pin);

            LatLng position = new LatLng(latitude, longitude);

            MarkerOptions markerOptions = new MarkerOptions().position(position).icon(
                    BitmapDescriptorFactory.fromBitmap(bitmap));

            Marker marker = googleMap.addMarker(markerOptions);

            markers.add(marker);
        } catch (Exception e) {

            Log.d("error", "ajout marqueur");
        }

    }

    /**
     * Offers with a zero latitude, a zero longitude or no title get no marker. The title holds
     * title#latitude so that onMarkerClick can find the offer.
     */
    private void addMarkerOffre(GEOffre offre) {

        try {
            if (offre != null && offre.getLatitude() != 0 && offre.getLongitude() != 0 && offre.getTitle() != null) {


                GEMapPin pin = new GEMapPin(getActivity(), offre);

                pin.setDrawingCacheEnabled(true);
                pin.buildDrawingCache();

                Bitmap bitmap = loadBitmapFromView(pin);

                LatLng position = new LatLng(offre.getLatitude(), offre.getLongitude());

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(position)
                        .title(offre.getTitle() + "#" + offre.getLatitude())
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));

                Marker marker = googleMap.addMarker(markerOptions);
                markers.add(marker);
            }
        } catch (RuntimeException e) {

            Log.d("error", "ajout marqueur");
        }


    }

    /**
     * Commits the removal of the child map fragment through the child fragment manager.
     */
    public void removeMap() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.remove(mapFragment);
        fragmentTransaction.commit();

    }

    /**
     * Renders a view that has not been measured yet into an ARGB_8888 bitmap of its wrap-content
     * size. A view that already has a positive measured height gives null.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap returnedBitmap = null;

        if (v.getMeasuredHeight() <= 0) {
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(layout);
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            returnedBitmap = b;
        }
        return returnedBitmap;

    }

    /**
     * Centers at zoom 13 on the plain average of every coordinate of every loaded offer, summed in
     * floats. Example: (48.0, 2.0) and (49.0, 3.0) give (48.5, 2.5).
     */
    private void centerMapView() {

        float averageLatitude = 0.0f;
        float averageLongitude = 0.0f;
        int coordinate = 0;

        if (this.offres != null && this.offres.size() > 0) {
            for (GEOffre offre : this.offres) {

                for (GEOffreCoordinate coord : offre.getCoordinates()) {
                    averageLatitude += coord.getLatitude();
                    averageLongitude += coord.getLongitude();

                    coordinate++;
                }
            }
        }


        averageLatitude /= coordinate;
        averageLongitude /= coordinate;

        LatLng latLng = new LatLng(averageLatitude, averageLongitude);

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));

    }

    /**
     * Takes the latitude span of the visible region times 111, about the number of kilometres in
     * one degree of latitude, plus one. Example: a span of 0.09 degrees gives 0.09 × 111 + 1 =
     * 10.99. It runs only in map mode with a map; otherwise distanceMap keeps its last value.
     */
    private void distanceMap() {
        try {
            if (googleMap != null && offreMapLayout.getVisibility() == View.VISIBLE) {
                LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;

                if (bounds != null) {
                    Location locationA = new Location("");

                    locationA.setLatitude(bounds.northeast.latitude);
                    locationA.setLongitude(bounds.northeast.longitude);

                    Location locationB = new Location("");

                    locationB.setLatitude(bounds.southwest.latitude);
                    locationB.setLongitude(bounds.southwest.longitude);

                    distanceMap = (locationA.getLatitude() - locationB.getLatitude()) * 111 + 1;
                }

            }
        } catch (Exception e) {

        }
    }

    public GEOffre getCurrentOffre() {
        return currentOffre;
    }

    public void setCurrentOffre(GEOffre currentOffre) {
        this.currentOffre = currentOffre;
    }

    public Marker getCurrentMarker() {
        return currentMarker;
    }

    public void setCurrentMarker(Marker currentMarker) {
        this.currentMarker = currentMarker;
    }

    /**
     * Greedy clustering of every coordinate of every offer, in list order, within a radius of 50
     * pixels converted to meters. Each coordinate joins the first cluster whose center is closer
     * than the radius, or pairs with the first single marker that close into a new cluster, or
     * else becomes a single marker. Example at 100 m: A starts as a single marker; B, 60 m from A,
     * replaces A with cluster {A, B}; C, farther than 100 m from that cluster's center, stays
     * single.
     */
    private ArrayList<GEDefaultMarker> sortOffres() {
        ArrayList<Integer> appendInteger = new ArrayList<Integer>();

        // Clustering radius: 50 pixels expressed in meters
        float distance = (float) (ratioMPx * 50);

        ArrayList<GEDefaultMarker> markers = new ArrayList<GEDefaultMarker>();

        int index = 0;

        if (this.offres != null && this.offres.size() > 0) {
            for (int i = 0; i < this.offres.size(); i++) {


                // Checked for each offer and for each marker compared, so a cancelled run stops
                // early.
                if (!sortTask.isCancelled()) {
                    GEOffre offreShown = this.offres.get(i);

                    for (GEOffreCoordinate coordinate : offreShown.getCoordinates()) {
                        boolean alone = true;

                        // A copy of the offer takes the coordinate being placed, so the distance
                        // checks below, the clusters and the single markers use this coordinate,
                        // and the offers shown in the list keep theirs.
                        GEOffre offre = new GEOffre(offreShown);
                        offre.setLatitude(coordinate.getLatitude());
                        offre.setLongitude(coordinate.getLongitude());

                        // The first coordinate placed becomes a single marker without any distance
                        // check.
                        if (index != 0) {

                            GEOffresCluster cluster = null;
                            GEDefaultMarker markerFound = null;

                            for (GEDefaultMarker pin : markers) {

                                if (!sortTask.isCancelled()) {
                                    if (pin.getClusterOffres() != null) {
                                        Location clusterLocation = pin.getClusterOffres().getCenter();
                                        Location offreLocation = new Location("");

                                        offreLocation.setLatitude(offre.getLatitude());
                                        offreLocation.setLongitude(offre.getLongitude());

                                        // The distance in meters is truncated to an int before it
                                        // is compared with the float radius.
                                        int dist = Math.abs((int) offreLocation.distanceTo(clusterLocation));

                                        // Joins the first close cluster only; later clusters are
                                        // not checked.
                                        if (dist < distance) {
                                            pin.getClusterOffres().getOffres().add(offre);
                                            cluster = null;
                                            alone = false;
                                            break;
                                        }

                                    } else {
                                        Location offreLocationOne = new Location("");
                                        offreLocationOne.setLatitude(pin.getOffre().getLatitude());
                                        offreLocationOne.setLongitude(pin.getOffre().getLongitude());

                                        Location offreLocationTwo = new Location("");
                                        offreLocationTwo.setLatitude(offre.getLatitude());
                                        offreLocationTwo.setLongitude(offre.getLongitude());

                                        int dist = Math.abs((int) offreLocationTwo.distanceTo(offreLocationOne));

                                        if (dist < distance) {
                                            cluster = new GEOffresCluster();
                                            cluster.getOffres().add(pin.getOffre());
                                            cluster.getOffres().add(offre);

                                            // The new cluster is added and the matched single
                                            // marker removed only after the loop. Changing the
                                            // list inside the for-each would break the iteration.
                                            markerFound = pin;

                                            break;
                                        }
                                    }


                                } else {
                                    break;
                                }

                            }

                            // A new pair cluster is added here; the single marker it absorbed is
                            // removed further down.
                            if (cluster != null) {
                                if (cluster.getOffres().size() > 0) {
                                    GEDefaultMarker markerDefault = new GEDefaultMarker();
                                    markerDefault.setClusterOffres(cluster);

                                    markers.add(markerDefault);
                                }

                                alone = false;
                            }

                            if (alone) {
                                // Only a coordinate at exactly 0,0 is kept off the map here.
                                if (offre.getLatitude() != 0 || offre.getLongitude() != 0) {


                                    GEDefaultMarker markerDefault = new GEDefaultMarker();

                                    GEOffre offre1 = new GEOffre(offre);

                                    markerDefault.setOffre(offre1);

                                    // appendInteger holds the ids placed as single markers in this
                                    // branch, so a further lone coordinate of the same offer is
                                    // dropped. The very first coordinate, placed in the index-0
                                    // branch, is not recorded.
                                    if (!appendInteger.contains(offre1.getId())) {
                                        markers.add(markerDefault);

                                        appendInteger.add(offre1.getId());

                                    }
                                }

                            }

                            if (markerFound != null) {

                                markers.remove(markerFound);
                            }

                        } else {
                            GEOffre offre1 = new GEOffre(offre);
                            GEDefaultMarker markerDefault = new GEDefaultMarker();
                            markerDefault.setOffre(offre1);

                            markers.add(markerDefault);
                        }

                        // index counts coordinates, not offers, so only the very first coordinate
                        // takes the else branch.
                        index++;
                    }
                }
            }
        }

        return markers;
    }

    /**
     * Replaces every marker on the map with the given result; null or an empty list leaves the map
     * without markers.
     */
    private void loadAnnotations(ArrayList<GEDefaultMarker> resultats) {
        annotationsArray = resultats;

        googleMap.clear();
        for (Marker marker : markers) {
            marker.remove();
        }

        markers.clear();
        markers = new ArrayList<>();

        int index = 0;
        if (annotationsArray != null && annotationsArray.size() > 0) {
            for (GEDefaultMarker markerDefault : annotationsArray) {
                addMarker(markerDefault, index);

                index++;
            }

        }

    }

    /**
     * Runs sortOffres in the background and draws the result in onPostExecute unless sortTask has
     * been cancelled. With offres null the result is null, which clears the map.
     */
    public class SortAnnotationTask extends GEAsyncTask {
        private ArrayList<GEDefaultMarker> resultats = new ArrayList<GEDefaultMarker>();

        protected Void doInBackground(Void... useless) {
            try {
                resultats = offres != null ? sortOffres() : null;
            } catch (Exception e) {
                // Nothing is drawn, so the markers already on the map stay.
                cancel(false);
            }

            return null;
        }

        protected void onPostExecute(Void param) {

            if (!sortTask.isCancelled()) {
                loadAnnotations(resultats);
            }

        }
    }

    /**
     * A single marker draws one offer pin; a cluster marker draws a pin showing its offer count at
     * the cluster's center.
     */
    private void addMarker(GEDefaultMarker markerDefault, int id) {

        if (markerDefault.getOffre() != null) {

            addMarkerOffre(markerDefault.getOffre());

        } else if (markerDefault.getClusterOffres() != null) {
            double latitude = markerDefault.getClusterOffres().getCenter().getLatitude();
            double longitude = markerDefault.getClusterOffres().getCenter().getLongitude();
            int total = markerDefault.getClusterOffres().getOffres().size();

            addMarkerCluster(total, latitude, longitude);


        }
    }

    /**
     * Last known device location from the fused provider. It stays null until one arrives, and
     * while null, centering and the list/map switch do not work.
     */
    private Location userLocation = null;

    /**
     * Turns on the map's my-location layer and asks the fused provider for the last known
     * location, storing it only if it is non-null. Failures are ignored, so userLocation keeps its
     * previous value.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void activateUserLocation() {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            googleMap.setMyLocationEnabled(true);
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                userLocation = location;
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });
        }
    }

    /**
     * Passes the user's answer on to the dispatcher, which then runs the waiting method if
     * permission was granted.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GEOffreFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Computes distancePx, the diagonal in pixels of the screen below the status and title bars,
     * with the height reduced by GEUtils.getValueFromDP(getActivity(), 44). Example:
     * heightFragment 1,800 minus 132 gives 1,668; with a width of 1,080 the diagonal is
     * sqrt(1,668² + 1,080²) ≈ 1,987.
     */
    private Runnable resizeFragment = new Runnable() {
        public void run() {
            Rect r = new Rect();
            Window window = getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(r);
            int statusBarHeight = r.top;
            int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            // Title bar height is the gap between the top of the content view and the bottom of
            // the status bar.
            int titleBarHeight = contentViewTop - statusBarHeight;

            DisplayMetrics displaymetrics = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            heightFragment = displaymetrics.heightPixels - (titleBarHeight + statusBarHeight);
            widthFragment = displaymetrics.widthPixels;

            int newHeight = heightFragment - GEUtils.getValueFromDP(getActivity(), 44);
            int newWidth = widthFragment;
            distancePx = Math.sqrt(Math.pow(newHeight, 2) + Math.pow(newWidth, 2));
        }
    };

    /**
     * Downloads page countPage of offers for the current query in the background. onPostExecute
     * then rebuilds the list and, in map mode, starts clustering or reports that no offers were
     * found.
     */
    class DownloadDatasCategories extends GEAsyncTask {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (firstLoad) {
                    Thread.sleep(2000);
                    firstLoad = false;
                }
                Log.d("TODO:", "TODO: download datas");
                // Cleared before the request, so offres stays null if the request throws.
                offres = null;
                ArrayList<GEOffre> offresResult = GEWebServicesDiscountsController.getOffresForCategories(getActivity(), new ArrayList<>(),
                        keywords, null, countPage, new ArrayList<>(), isLocation,
                        offreMapLayout.getVisibility() == View.VISIBLE, distanceMap, currentLat, currentLon);
                // A download cancelled by a newer query leaves offres to that query.
                if (!isCancelled()) offres = offresResult;

            } catch (Exception e) {
                System.out.println("[getOffres] Erreur telechargement données.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            offreLoadingProgress.setVisibility(View.GONE);

            footerView.setVisibility(View.VISIBLE);

            if (getActivity() != null) {

                // The adapter is rebuilt now and again 1,500 ms later from whatever offres holds
                // at that time.
                reloadDatas(true);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {
                        reloadDatas(true);
                    }
                }, 1500);

                if (offreMapLayout.getVisibility() == View.VISIBLE) {
                    if (offres != null && offres.size() > 0) {


                        // A clustering run still working on older results is cancelled first.
                        if (sortTask != null && !sortTask.isCancelled()) {
                            sortTask.cancel(true);

                        }

                        sortTask = new SortAnnotationTask();

                        sortTask.startTask();

                        if (fromSearch) {
                            centerMapView();
                            fromSearch = false;
                        }


                    } else {
                        // Shown in map mode when the query returned nothing or failed.
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("Recherche");
                        dialog.setMessage("Aucun bon plan n'est disponible à cette adresse.");
                        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        dialog.show();

                    }

                }

                // The list shows dividers only when there are results.
                if (offres != null && offres.size() > 0) {
                    reloadDatas(false);
                    getListView().setDividerHeight(1);
                } else {
                    getListView().setDividerHeight(0);
                    if (offreMapLayout.getVisibility() != View.VISIBLE) {
                        offreNoResultTextView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Fragment detached: only the no-result text is updated.
                offreNoResultTextView.setVisibility(View.VISIBLE);
            }

        }

    }
}
