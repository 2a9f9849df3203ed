/*
 * Wraps an Activity to read screen metrics, convert between dp and pixels, look up resources by
 * name, and resize or move views found by id. Metrics and dp conversion use the application
 * context, while view and resource lookups go through the activity itself. setSizeInPercent chains
 * these steps: it takes the real display width, applies a fraction to it, and derives the height
 * from a drawable's own aspect ratio.
 */
package de.caldaria.vorleseapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

public class ActivityUtil {
  private final Context context;
  private final Activity activity;

  public ActivityUtil(Activity activity) {
    this.context = activity.getApplicationContext();
    this.activity = activity;
  }

  public DisplayMetrics getDisplayMetrics() {
    return this.context.getResources().getDisplayMetrics();
  }

  /**
   * Real metrics report the full default display size, which can be larger than the resource
   * metrics from getDisplayMetrics when system bars take up space. Only getRealScreenHeightInDp
   * and setSizeInPercent use these real metrics.
   */
  public DisplayMetrics getRealDisplayMetrics() {
    DisplayManager mDisplayManager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
    DisplayMetrics realMetrics = new DisplayMetrics();
    mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(realMetrics);
    return realMetrics;
  }

  /**
   * @return the screen height in DP
   */
  public float getScreenHeightInDp() {
    DisplayMetrics metrics = getDisplayMetrics();
    return metrics.heightPixels / metrics.density;
  }

  /**
   * @return the screen width in DP
   */
  public float getScreenWidthInDp() {
    DisplayMetrics metrics = getDisplayMetrics();
    return metrics.widthPixels / metrics.density;
  }

  /**
   * @return the real screen height in DP
   */
  public float getRealScreenHeightInDp() {
    DisplayMetrics realMetrics = getRealDisplayMetrics();
    return realMetrics.heightPixels / realMetrics.density;
  }

  /**
   * Converts a '''dp''' definition to the pixel equivalent depending on the screen resolution.
   *
   * @param dp the DP value
   * @return the pixel equivalent of the given DP value
   */
  public int convertDpToPixel(int dp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // densityDpi / 160 is the scale factor. At 480 dpi, 10 dp gives 30 px. At 420 dpi, 10 dp gives
    // 26.25, which ceil rounds up to 27.
    return (int) Math.ceil(dp * (metrics.densityDpi / 160f));
  }

  /**
   * Converts the pixel value to dp depending on the screen resolution.
   *
   * @param px the pixel value
   * @return the dp value
   */
  public int convertPixelsToDp(int px) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Divides by the same factor and also rounds up, so 100 px at 480 dpi is 33.33 dp and is
    // returned as 34.
    return (int) Math.ceil(px / (metrics.densityDpi / 160f));
  }

  public void setSize(int viewId, int width, int height) {
    View view = this.activity.findViewById(viewId);
    // Changes the view's existing layout params in place, so the view must already have params or
    // getLayoutParams returns null.
    view.getLayoutParams().width = width;
    view.getLayoutParams().height = height;
  }

  public void setMargins(int viewId, int left, int top, int right, int bottom) {
    View view = this.activity.findViewById(viewId);
    // The cast only succeeds when the view's parent gives it margin-capable layout params.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    params.setMargins(left, top, right, bottom);
  }

  public int getResourceId(String pVariableName, String resPath) {
    // getIdentifier returns 0 when no resource of that name and type exists in the app's package.
    return this.activity.getResources().getIdentifier(pVariableName, resPath, this.activity.getPackageName());
  }

  public int getResourceIdRaw(String pVariableName) {
    return this.getResourceId(pVariableName, "raw");
  }

  public int getResourceIdDrawable(String drawableName) {
    return this.getResourceId(drawableName, "drawable");
  }

  public int getResourceIdFont(String fontName) {
    return this.getResourceId(fontName, "font");
  }

  public float getResourceDrawableWidthToHeightRatio(int resourceId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the bounds are decoded, so no pixels are allocated; the result is read from outWidth
    // and outHeight.
    options.inJustDecodeBounds = true;

    BitmapFactory.decodeResource(this.activity.getResources(), resourceId, options);
    return (float) options.outWidth / (float) options.outHeight;
  }

  public float getResourceDrawableWidthToHeightRatio(String drawableName) {
    final int resourceId = getResourceIdDrawable(drawableName);
    // Checking for id 0 here turns an unknown drawable name into a clear error instead of a failed
    // decode.
    if (resourceId == 0) {
      throw new IllegalArgumentException("Drawable '" + drawableName + "' does not exist.");
    }
    return getResourceDrawableWidthToHeightRatio(resourceId);
  }

  public Typeface getFont(String fontName) {
    final int resourceId = getResourceIdFont(fontName);
    return ResourcesCompat.getFont(this.activity, resourceId);
  }

  public void setSizeInPercent(int viewId, float screenWidthInPercent, int resourceIdDrawable) {
    // The width is a fraction of the real display width, not a percentage. For example, 0.5 on a
    // 1080 px wide display gives 540 px, and a drawable with ratio 1.5 then gets a height of 360.
    final int newWidth = (int) (getRealDisplayMetrics().widthPixels * screenWidthInPercent);
    setSize(viewId, newWidth, (int) (newWidth / getResourceDrawableWidthToHeightRatio(resourceIdDrawable)));
  }
}
