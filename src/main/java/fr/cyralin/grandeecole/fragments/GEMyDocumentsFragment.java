/*
 * Lists the user's documents grouped by period, taken from GEDocumentsHelper, and opens a tapped
 * document as a PDF. Each list row carries its GEDocument as its view tag. A tap goes through
 * GEMyDocumentsFragmentPermissionsDispatcher, which calls openDocument once the storage read and
 * write permissions are held or granted. openDocument downloads the content through
 * GEWebServicesController, saves it with GEUtils.saveDocumentPDF, and offers it to other apps
 * through a FileProvider URI in a chooser. Setup runs in onActivityCreated once the view exists,
 * and back navigation goes through the optional GEActivityInterface.
 */
package fr.cyralin.grandeecole.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayLightTextView;
import fr.cyralin.grandeecole.helpers.GEDocumentsHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEDocument;
import fr.cyralin.grandeecole.models.GEDocumentPeriod;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentDetailResult;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GEListItemView;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GEMyDocumentsFragment extends Fragment {

    /* VARIABLES */
    private Context context;

    /**
     * May stay null; loader and back requests are then skipped.
     */
    private GEActivityInterface activityInterface;

    private LinearLayout myDocumentsContentLayout;

    /**
     * Cleared and refilled from GEDocumentsHelper on each reloadDatas, so it matches the helper's
     * list as of the last reload.
     */
    private ArrayList<GEDocumentPeriod> documentPeriods = new ArrayList<>();

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    /* EVENTS */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_documents, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // construct() needs getView(), which is available once onCreateView has returned.
        construct();
    }

    /* METHODS */
    private void construct() {
        if (getView() == null)
            return;

        // Variables
        GENavigationBarView navigationBarView = (GENavigationBarView)getView().findViewById(R.id.myDocumentsNavigationBarView);

        myDocumentsContentLayout = (LinearLayout)getView().findViewById(R.id.myDocumentsContentLayout);

        // Methods
        navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        // Construct
        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((GEMainActivity)context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    /**
     * Rebuilds the whole list. The layout is emptied first, so reloading does not duplicate rows.
     * A period with a null or empty document list is skipped, title included. For example, period
     * A with 2 documents and period B with none give one title A followed by two rows, and nothing
     * for B.
     */
    private void reloadDatas() {
        // Documents
        documentPeriods.clear();
        documentPeriods.addAll(GEDocumentsHelper.getDocumentPeriods());

        // One listener is shared by every row; it finds the tapped document through the row tag
        // set below.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GEDocument document = (GEDocument)view.getTag();

                // Routed through the dispatcher, so openDocument runs only once the storage
                // permissions are held.
                GEMyDocumentsFragmentPermissionsDispatcher.openDocumentWithPermissionCheck(GEMyDocumentsFragment.this, document);
            }
        };

        // GEDocument
        myDocumentsContentLayout.removeAllViews();
        for (GEDocumentPeriod documentPeriod : documentPeriods)
            if (documentPeriod.getDocuments() != null &&
                    documentPeriod.getDocuments().size() > 0) {
                // TitleView
                GESFProDisplayLightTextView documentPeriodTitleTextView = new GESFProDisplayLightTextView(context);
                LinearLayout.LayoutParams documentPeriodTitleTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 30dp above and 10dp below each period title, converted to pixels.
                documentPeriodTitleTextViewLayoutParams.setMargins(0, GEUtils.getValueFromDP(context, 30), 0, GEUtils.getValueFromDP(context, 10));
                documentPeriodTitleTextView.setLayoutParams(documentPeriodTitleTextViewLayoutParams);
                documentPeriodTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor));
                documentPeriodTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                documentPeriodTitleTextView.setText(documentPeriod.getName());
                myDocumentsContentLayout.addView(documentPeriodTitleTextView);

                // GEDocument
                for (GEDocument document : documentPeriod.getDocuments()) {
                    GEListItemView documentListItemView = new GEListItemView(context);
                    LinearLayout.LayoutParams documentListItemViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    documentListItemView.setLayoutParams(documentListItemViewLayoutParams);
                    // The tag is read back by the shared click listener to know which document to
                    // open.
                    documentListItemView.setTag(document);
                    documentListItemView.setTitle(document.getTitle());
                    documentListItemView.setOnClickListener(onClickListener);
                    myDocumentsContentLayout.addView(documentListItemView);
                }
            }
    }

    // ACTIONS
    private void backAction() {
        if (activityInterface != null)
            activityInterface.popFragment();
    }

    /* PERMISSIONS */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result to the dispatcher, which replays the pending openDocument only if
        // every requested permission was granted.
        GEMyDocumentsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached either directly from the dispatcher or after a grant. It returns at once for a null
     * document or an empty action, without showing the loader.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void openDocument(GEDocument document) {
        // Vérification
        if (document == null || document.getAction().length() == 0)
            return;

        // The loader shown here is hidden again in both callbacks.
        if (activityInterface != null)
            activityInterface.showLoader(true);

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetDocumentListener(new GEWebServicesController.OnWebServicesControllerGetDocumentListener() {
            @Override
            public void success(GEWebServicesController webServicesController, GEDocumentDetailResult documentDetailResult) {
                if (activityInterface != null)
                    activityInterface.showLoader(false);

                // Vérification
                if (documentDetailResult != null && documentDetailResult.getContent().length() > 0) {
                    // The content is first written by GEUtils.saveDocumentPDF, then read back as a
                    // File through GEUtils.getDocumentPDF, so both calls must refer to the same
                    // location.
                    GEUtils.saveDocumentPDF(context, documentDetailResult.getContent());

                    File documentPDF = GEUtils.getDocumentPDF(context);

                    // The authority must match the app's FileProvider declaration; the resulting
                    // content URI lets another app read the file.
                    Uri documentPDFUri = FileProvider.getUriForFile(context, "fr.cyralin.grandeecole.provider", documentPDF);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(documentPDFUri, "application/pdf");
                    // The read-grant flag lets the chosen viewer open the content URI, and
                    // NO_HISTORY keeps the viewer activity off the back stack once it is left.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

                    // A chooser is always shown, titled with the documents string, instead of a
                    // default app opening directly.
                    Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.mes_documents));

                    // If no app can handle the PDF, startActivity throws; the exception is only
                    // logged and the user sees nothing.
                    try {
                        startActivity(chooserIntent);
                    } catch (Exception exception) {
                        Log.d("GEMyDocumentsFragment", "Error opening pdf : " + exception.getMessage());
                    }
                }
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                // On a request error the loader is hidden, and no message is shown.
                if (activityInterface != null)
                    activityInterface.showLoader(false);
            }
        });
        // The document is requested by its action and id.
        webServicesController.getDocument(document.getAction(), document.getId());
    }
}
