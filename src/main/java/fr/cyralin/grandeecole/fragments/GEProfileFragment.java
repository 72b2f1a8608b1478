/*
 * Shows the user's name, emails and profile photo, links to the security, details and schooling
 * screens, and lets the user pick, crop and upload a new photo. construct wires the views from
 * onActivityCreated and fills them once through reloadDatas, which also keeps the loaded profile
 * in a field that the upload later uses for its id. Tapping the photo or the plus button goes
 * through the permissions dispatcher to profileImageAction, which starts the crop activity on the
 * host activity. loadPhotoUri is the public entry point for the chosen image's uri. The displayed
 * photo is read from a local file that is replaced only after the server accepts an upload.
 */
package fr.cyralin.grandeecole.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayMediumTextView;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoBody;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoResult;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GEListItemView;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.io.ByteArrayOutputStream;
import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GEProfileFragment extends Fragment
{
    /**
     * Set in onAttach; onResume and profileImageAction cast it to GEMainActivity and Activity, so
     * the host has to be that activity.
     */
    private Context context;
    /**
     * Decides whether the navigation bar shows a back button; construct reads it once, so setPush
     * must be called before onActivityCreated.
     */
    private boolean push;

    private GEActivityInterface                         activityInterface;

    private CircleImageView                             profileImageView;
    private GESFProDisplayRegularTextView               profileAddOrEditMyPhotoTextView;
    private ImageButton                                 profilePlusImageButton;
    private GESFProDisplayMediumTextView                profileNameTextView;
    private GESFProDisplayRegularEditText               profileEmailEditText;
    private GESFProDisplayRegularEditText               profileSchoolEmailEditText;

    /**
     * Cached by reloadDatas; loadPhotoUri does nothing while it is null and sends its id with the
     * upload.
     */
    private GEProfile profile;

    public GEProfileFragment()
    {
        super();

        push = false;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public void setActivityInterface(GEActivityInterface _activityInterface)
    {
        activityInterface = _activityInterface;
    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        this.context = context;
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        construct();
    }

    private void construct()
    {
        if (getView() == null) return;

        GENavigationBarView navigationBarView = (GENavigationBarView) getView().findViewById(R.id.profileNavigationBarView);
        profileImageView = (CircleImageView) getView().findViewById(R.id.profileImageView);
        profileAddOrEditMyPhotoTextView = (GESFProDisplayRegularTextView) getView().findViewById(R.id.profileAddOrEditMyPhotoTextView);
        profilePlusImageButton = (ImageButton) getView().findViewById(R.id.profilePlusImageButton);
        profileNameTextView = (GESFProDisplayMediumTextView) getView().findViewById(R.id.profileNameTextView);
        profileEmailEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileEmailEditText);
        profileSchoolEmailEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileSchoolEmailEditText);
        GEListItemView securityListItemView = (GEListItemView) getView().findViewById(R.id.profileMySecurityListItem);
        GEListItemView detailsListItemView = (GEListItemView) getView().findViewById(R.id.profileMyDetailsListItem);
        GEListItemView schoolingListItemView = (GEListItemView) getView().findViewById(R.id.profileMySchoolingListItem);

        // Read only here, so changing push after the view is built has no effect on the bar.
        navigationBarView.showBackButton(push);

        navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override public void back(GENavigationBarView view) {
                backAction();
            }
        });

        navigationBarView.setOnNavigationBarViewDisconnectListener(new GENavigationBarView.OnNavigationBarViewDisconnectListener() {
            @Override
            public void disconnect(GENavigationBarView view) {
                disconnectAction();
            }
        });

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickProfile();
            }
        });

        profilePlusImageButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickPlus();
            }
        });

        securityListItemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMySecurity();
            }
        });

        detailsListItemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMyDetails();
            }
        });

        schoolingListItemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMySchooling();
            }
        });

        // Called here rather than in onResume, so name, emails and photo are filled once per view
        // creation.
        reloadDatas();
    }

    @Override public void onResume()
    {
        super.onResume();

        Window window = ((GEMainActivity)context).getWindow();
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    private void reloadDatas()
    {
        profile = GEProfileHelper.getProfile();

        if (profile == null) return;

        // The photo is loaded from the local file before the texts are set.
        loadPhoto(GEUtils.getProfileImage(context));

        // Example: firstname "Ana" with lastname "" gives "Ana"; with lastname "Roy" it gives "Ana
        // Roy". getLastname() must not return null here because length() is called on it directly.
        String name = profile.getFirstname();
        if (profile.getLastname().length() > 0) {
            name += " " + profile.getLastname();
        }
        profileNameTextView.setText(name);
        profileEmailEditText.setText(profile.getMail());
        profileSchoolEmailEditText.setText(profile.getSchoolEmail());
    }

    private void loadPhoto(File file)
    {
        // When a saved photo exists, the add-photo prompts are hidden and the file is decoded.
        // Otherwise the prompts are shown and the image is cleared to white.
        if (file.exists()) {

            profileAddOrEditMyPhotoTextView.setVisibility(View.GONE);
            profilePlusImageButton.setVisibility(View.GONE);

            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            profileImageView.setImageBitmap(bitmap);

        } else {

            profileAddOrEditMyPhotoTextView.setVisibility(View.VISIBLE);
            profilePlusImageButton.setVisibility(View.VISIBLE);
            profileImageView.setImageResource(android.R.color.white);
        }
    }

    /**
     * Uploads the picked image. The local file and the image view change only after the server
     * accepts it, so a failed upload keeps the previous photo file. If resizeImage returns null,
     * or no profile is stored to upload for, nothing happens and no message is shown.
     */
    public void loadPhotoUri(final Uri uri)
    {
        // The image is resized through GEUtils before anything else; the resized bitmap is the one
        // uploaded, saved and displayed.
        final Bitmap resizedImage = GEUtils.resizeImage(context, uri, 600);

        if (resizedImage != null && profile != null) {

            // Prompts are hidden while the upload runs; the error callback restores them through
            // loadPhoto when no saved photo exists.
            profileAddOrEditMyPhotoTextView.setVisibility(View.GONE);
            profilePlusImageButton.setVisibility(View.GONE);
            if (activityInterface != null) {
                activityInterface.showLoader(true);
            }

            GEWebServicesController webServicesController = new GEWebServicesController();
            webServicesController.setOnWebServicesControllerSetPhotoListener(new GEWebServicesController.OnWebServicesControllerSetPhotoListener(){
                @Override
                public void success(GEWebServicesController webServicesController, GESetPhotoResult setPhotoResult) {
                    // Saves the file first, then shows the bitmap, then hides the loader and asks
                    // the host to reloadPhoto.
                    GEUtils.saveProfileImage(context, resizedImage);
                    profileImageView.setImageBitmap(resizedImage);
                    if (activityInterface != null) {
                        activityInterface.showLoader(false);
                    }
                    if (activityInterface != null) {
                        activityInterface.reloadPhoto();
                    }
                }

                @Override
                public void error(GEWebServicesController webServicesController) {
                    if (activityInterface != null) {
                        activityInterface.showLoader(false);
                    }
                    // The previous photo, or the add-photo prompts, show again.
                    loadPhoto(GEUtils.getProfileImage(context));
                    Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                }
            });
            // The bitmap is encoded as PNG, which is lossless, so the quality argument of 100 does
            // not change the output. Base64.DEFAULT then inserts line breaks into the encoded
            // text.
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            resizedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            final String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            // The listener is attached before this call, so the callbacks are in place when the
            // request is made.
            webServicesController.setPhoto(
                    profile.getId(),
                    new GESetPhotoBody(base64)
            );
        }
    }

    private void backAction()
    {
        if (activityInterface != null) activityInterface.popFragment();
    }

    private void disconnectAction()
    {
        if (activityInterface != null) activityInterface.disconnect();
    }

    private void selectPhotoAction()
    {
        // Runs profileImageAction directly when the permissions are held; otherwise it requests
        // them and waits for onRequestPermissionsResult.
        GEProfileFragmentPermissionsDispatcher.profileImageActionWithPermissionCheck(this);
    }

    /**
     * This permission list must match PERMISSION_PROFILEIMAGEACTION in the dispatcher, which is
     * what is checked and requested.
     */
    @NeedsPermission({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})
    public void profileImageAction() {
        // start picker to get image for cropping and then use the image in cropping activity
        CropImage.activity().start((Activity)context);
    }

    /**
     * Tapping the photo and tapping the plus button lead to the same selection flow.
     */
    public void onClickProfile()
    {
        selectPhotoAction();
    }

    public void onClickPlus()
    {
        selectPhotoAction();
    }

    public void onClickMySecurity()
    {
        if (activityInterface != null) activityInterface.showProfileSecurityFragment();
    }

    public void onClickMyDetails()
    {
        if (activityInterface != null) activityInterface.showProfileDetailsFragment();
    }

    public void onClickMySchooling()
    {
        if (activityInterface != null) activityInterface.showProfileSchoolingFragment();
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the dispatcher lets a granted request continue into profileImageAction.
        GEProfileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
