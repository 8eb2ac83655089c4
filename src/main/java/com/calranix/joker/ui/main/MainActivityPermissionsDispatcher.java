/*
 * Routes the activity's four permission-gated actions (storage, contacts, phone, location) through
 * one flow. Each *WithCheck method runs the action at once if every permission in its group is
 * held. If the system says a rationale should be shown, it hands the activity a callback instead;
 * otherwise it asks the system directly under the group's request code. The system's answer comes
 * back through onRequestPermissionsResult, which maps the code to its group and runs the action
 * only when the grants check out. The rationale callbacks hold the activity weakly, so proceeding
 * after the activity is gone does nothing.
 */
package com.calranix.joker.ui.main;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  /**
   * Request codes 0 to 3 tell the groups apart in onRequestPermissionsResult, so each must stay
   * unique and always travel with its own permission array.
   */
  private static final int REQUEST_STORAGEPERMISSION = 0;

  private static final String[] PERMISSION_STORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_CONTACTPERMISSION = 1;

  /**
   * The permissions in a group are requested together, and the action runs only once the whole
   * group is held.
   */
  private static final String[] PERMISSION_CONTACTPERMISSION = new String[] {"android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS"};

  private static final int REQUEST_PHONEPERMISSION = 2;

  private static final String[] PERMISSION_PHONEPERMISSION = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"};

  private static final int REQUEST_LOCATIONPERMISSION = 3;

  private static final String[] PERMISSION_LOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private MainActivityPermissionsDispatcher() {
  }

  /**
   * The other three *WithCheck methods follow the same three branches, each with its own group,
   * code and callbacks.
   */
  static void storagePermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGEPERMISSION)) {
      target.storagePermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGEPERMISSION)) {
      // Nothing is requested here; the activity shows its rationale and decides, through the
      // callback, whether to call proceed and ask again.
      target.showRationaleForStorage(new StoragePermissionPermissionRequest(target));
    } else {
      // This call does not wait for the answer; the answer arrives later in
      // onRequestPermissionsResult with code 0.
      ActivityCompat.requestPermissions(target, PERMISSION_STORAGEPERMISSION, REQUEST_STORAGEPERMISSION);
    }
  }

  /**
   * The activity must forward the request code and grant results it receives from the system, or
   * no granted action ever runs.
   */
  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STORAGEPERMISSION:
      // Below target SDK 23 the grant array is not relied on; the live permission check decides
      // instead, and a missing permission ends the call without running the action.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGEPERMISSION)) {
          return;
        }

      // The action runs only when every grant result reports granted; a denial simply does
      // nothing, since no denial callback exists.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.storagePermission();
        }
      break;
      
      case REQUEST_CONTACTPERMISSION:
      // This is the same target-SDK guard as in the storage case, applied here to the contacts and
      // accounts group.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CONTACTPERMISSION)) {
          return;
        }

      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.contactPermission();
        }
      break;
      
      case REQUEST_PHONEPERMISSION:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PHONEPERMISSION)) {
          return;
        }

      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.phonePermission();
        }
      break;
      
      case REQUEST_LOCATIONPERMISSION:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
          return;
        }

      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.locationPermission();
        }
      break;

      // Codes other than 0 to 3 belong to other requests and are ignored.
      default:
    }
  }

  static void contactPermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CONTACTPERMISSION)) {
      target.contactPermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CONTACTPERMISSION)) {
      target.showRationaleForContact(new ContactPermissionPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CONTACTPERMISSION, REQUEST_CONTACTPERMISSION);
    }
  }

  static void phonePermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PHONEPERMISSION)) {
      target.phonePermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHONEPERMISSION)) {
      target.showRationaleForPhone(new PhonePermissionPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PHONEPERMISSION, REQUEST_PHONEPERMISSION);
    }
  }

  static void locationPermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
      target.locationPermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
      target.showRationaleForLocation(new LocationPermissionPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
    }
  }

  /**
   * Passed to the activity's rationale method: proceed repeats the storage request, and cancel
   * does nothing, so declining leaves the action unrun.
   */
  private static final class StoragePermissionPermissionRequest implements PermissionRequest {
    /**
     * The reference is weak so that a callback the activity keeps does not hold the activity alive
     * after it is destroyed.
     */
    private final WeakReference<MainActivity> weakTarget;

    private StoragePermissionPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      // If the activity has already been collected, the request is dropped silently.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STORAGEPERMISSION, REQUEST_STORAGEPERMISSION);
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * Works like the storage callback, but for the contact group and code 1.
   */
  private static final class ContactPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<MainActivity> weakTarget;

    private ContactPermissionPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CONTACTPERMISSION, REQUEST_CONTACTPERMISSION);
    }

    @Override
    public void cancel() {
    }
  }

  private static final class PhonePermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<MainActivity> weakTarget;

    private PhonePermissionPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PHONEPERMISSION, REQUEST_PHONEPERMISSION);
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * Works like the storage callback, but for the location group and code 3.
   */
  private static final class LocationPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<MainActivity> weakTarget;

    private LocationPermissionPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
    }
  }
}
