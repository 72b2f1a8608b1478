/*
 * Runs profileImageAction on a GEProfileFragment at once when the camera and storage permissions
 * are already held, and otherwise requests them with code 3. When the fragment forwards the
 * result, the action runs only if every permission was granted.
 */
package fr.cyralin.grandeecole.fragments;

import permissions.dispatcher.PermissionUtils;

final class GEProfileFragmentPermissionsDispatcher {
    private static final int REQUEST_PROFILEIMAGEACTION = 3;

    private static final String[] PERMISSION_PROFILEIMAGEACTION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private GEProfileFragmentPermissionsDispatcher() {
    }

    static void profileImageActionWithPermissionCheck(GEProfileFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_PROFILEIMAGEACTION)) {
            target.profileImageAction();
        } else {
            target.requestPermissions(PERMISSION_PROFILEIMAGEACTION, 3);
        }

    }

    static void onRequestPermissionsResult(GEProfileFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
        // Only request code 3 is handled; any other code is ignored.
        case 3:
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.profileImageAction();
            }
        default:
        }
    }
}
