/*
 * Checks location permissions before running two GEOffreFragment actions. offresMapAction needs
 * both coarse and fine location; activateUserLocation needs fine location only. Each check runs
 * its action at once when the permissions are held, and otherwise requests them with its own code
 * (2 for the map, 1 for location). onRequestPermissionsResult runs the matching action only when
 * every requested permission was granted. Nothing is stored between request and result; the action
 * runs on the target passed to the result handler.
 */
package fr.cyralin.grandeecole.fragments;

import permissions.dispatcher.PermissionUtils;

final class GEOffreFragmentPermissionsDispatcher {

  private static final int REQUEST_ACTIVATEUSERLOCATION = 1;

  private static final int REQUEST_OFFRESMAPACTION = 2;

  private static final String[] PERMISSION_ACTIVATEUSERLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private static final String[] PERMISSION_OFFRESMAPACTION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private GEOffreFragmentPermissionsDispatcher() {
  }

  static void offresMapActionWithPermissionCheck(GEOffreFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OFFRESMAPACTION)) {
      target.offresMapAction();
    } else {
      target.requestPermissions(PERMISSION_OFFRESMAPACTION, REQUEST_OFFRESMAPACTION);
    }
  }

  static void activateUserLocationWithPermissionCheck(GEOffreFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ACTIVATEUSERLOCATION)) {
      target.activateUserLocation();
    } else {
      target.requestPermissions(PERMISSION_ACTIVATEUSERLOCATION, REQUEST_ACTIVATEUSERLOCATION);
    }
  }

  /**
   * A denial does nothing, and unknown request codes are ignored.
   */
  static void onRequestPermissionsResult(GEOffreFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ACTIVATEUSERLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.activateUserLocation();
        }
        break;
      case REQUEST_OFFRESMAPACTION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.offresMapAction();
        }
        break;
        default:
        break;
    }
  }
}
