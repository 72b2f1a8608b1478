/*
 * Makes sure the storage permissions are held before GEMyDocumentsFragment.openDocument runs. If
 * they are already held, it calls straight through. Otherwise it stores the document in a static
 * pending request and asks the fragment to request permissions with code 0.
 * onRequestPermissionsResult replays the pending call only when every permission was granted. The
 * pending request holds the fragment weakly, so a fragment that is gone by then is skipped.
 */
package fr.cyralin.grandeecole.fragments;

import fr.cyralin.grandeecole.models.GEDocument;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class GEMyDocumentsFragmentPermissionsDispatcher {

  private static final int REQUEST_OPENDOCUMENT = 0;

  private static final String[] PERMISSION_OPENDOCUMENT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private GEMyDocumentsFragmentPermissionsDispatcher() {
  }

  static void openDocumentWithPermissionCheck(GEMyDocumentsFragment target, GEDocument document) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENDOCUMENT)) {
      target.openDocument(document);
    } else {
      // Only one pending request is kept, so a new one replaces any still waiting.
      PENDING_OPENDOCUMENT = new GEMyDocumentsFragmentOpenDocumentPermissionRequest(target, document);
      target.requestPermissions(PERMISSION_OPENDOCUMENT, REQUEST_OPENDOCUMENT);
    }
  }

  /**
   * The pending request is cleared after both a grant and a denial, so a later result cannot
   * replay an old document.
   */
  static void onRequestPermissionsResult(GEMyDocumentsFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENDOCUMENT:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENDOCUMENT != null) {
            PENDING_OPENDOCUMENT.grant();
          }
        }
        PENDING_OPENDOCUMENT = null;
        break;
        default:
        break;
    }
  }

  /**
   * Static and shared across fragment instances; it holds at most one request.
   */
  private static GrantableRequest PENDING_OPENDOCUMENT;

  private static final class GEMyDocumentsFragmentOpenDocumentPermissionRequest implements GrantableRequest {

    /**
     * A weak reference, so a waiting request does not keep the fragment alive.
     */
    private final WeakReference<GEMyDocumentsFragment> weakTarget;

    private final GEDocument document;

    private GEMyDocumentsFragmentOpenDocumentPermissionRequest(GEMyDocumentsFragment target,
        GEDocument document) {
      this.weakTarget = new WeakReference<>(target);
      this.document = document;
    }

    @Override
    public void grant() {
      GEMyDocumentsFragment target = weakTarget.get();
      if (target == null) return;
      target.openDocument(document);
    }

    @Override
    public void proceed() {
      GEMyDocumentsFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_OPENDOCUMENT, REQUEST_OPENDOCUMENT);
    }

    /**
     * Cancelling does nothing.
     */
    @Override
    public void cancel() {
    }
  }
}
