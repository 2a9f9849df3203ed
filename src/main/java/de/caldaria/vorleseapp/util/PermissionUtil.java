package de.caldaria.vorleseapp.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions on behalf of an activity.
 */
public class PermissionUtil {

  private final Activity activity;

  public PermissionUtil(Activity activity) {
    this.activity = activity;
  }

  /**
   * @return true if the permission is granted, otherwise false after asking the user for it
   */
  public boolean requestPermission(String permission, int requestCode, String explanation) {
    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
      return true;
    }
    // The explanation is shown once the user has refused before.
    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
      Toast.makeText(activity, explanation, Toast.LENGTH_LONG).show();
    }
    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    return false;
  }
}
