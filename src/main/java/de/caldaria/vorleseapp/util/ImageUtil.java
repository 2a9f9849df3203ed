/*
 * Loads drawable resources and image streams into views as bitmaps scaled down to the view's size.
 * Each decode runs in two passes: a bounds-only pass fills the options with the image size,
 * calculateInSampleSize picks a power-of-two step from that size and the target, and a second pass
 * decodes the pixels with that step. Streams are first copied into a byte array because they
 * cannot be read twice. The load methods post to the view so its size is read later, then set the
 * result as an ImageView's source or as the background; the async ones decode on a background
 * executor and come back through the main-thread executor.
 */
package de.caldaria.vorleseapp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class ImageUtil {

  /**
   * The executors are fetched from the shared AppExecutors instance on each use rather than stored
   * in a field.
   */
  private static Executor getSingleExecutor() {
    return AppExecutors.getInstance().getSingleExecutor();
  }

  private static Executor getPoolExecutor() {
    return AppExecutors.getInstance().getPoolExecutor();
  }

  private static Executor getMainThreadExecutor() {
    return AppExecutors.getInstance().getMainThreadExecutor();
  }

  /**
   * A plain width and height pair in pixels, as returned by calculateViewDimensions.
   */
  public static class Dimensions {

    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }

  /**
   * Returns 1 when the image already fits, otherwise a power of two. Example: a 4000x3000 image
   * for a 1000x750 target gives halves of 2000x1500. The loop doubles 1 to 2, then to 4 because
   * 1000 and 750 still meet the target, then stops because 500 falls short, so 4 is returned and
   * the image decodes at about 1000x750.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // The check uses the full size, but the loop divides the half size, so a doubling only happens
    // while the result would still be at least the requested size.
    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / inSampleSize) >= reqHeight
              && (halfWidth / inSampleSize) >= reqWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  /**
   * @param inputStream the input stream which is used to create the byte array
   * @return a byte array created from the input stream
   */
  public static byte[] createByteArray(InputStream inputStream) {
    // Reads to end of stream and closes it. Returns null on any read error.
    try (inputStream) {
      // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      int len = 0;
      byte[] buffer = new byte[1024];
      while ((len = inputStream.read(buffer)) != -1) {
        output.write(buffer, 0, len);
      }
      output.flush();
      return output.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This is reached only after an exception, and decodeSampledBitmap(InputStream, ...) treats
    // null as a failed read.
    return null;
  }

  /**
   * @return the options from a byte array
   */
  public static BitmapFactory.Options getImageDimensions(byte[] imageByteArray) {
    // With inJustDecodeBounds set, the decode returns no bitmap and allocates no pixels; only the
    // out fields of the returned options are filled in.
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, options);
    return options;
  }

  public static BitmapFactory.Options getImageDimensions(Context context, @DrawableRes int imageResourceId) {
    // Get the dimensions of the bitmap
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // This is the same bounds-only decode as the byte-array version, but it reads from a drawable
    // resource.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(context.getResources(), imageResourceId, options);
    return options;
  }

  /**
   * @return a sub sampled bitmap from an input image (byte[])
   */
  public static Bitmap decodeSampledBitmap(byte[] imageByteArray, int targetImageViewWidth, int targetImageViewHeight) {
    // The same options object is reused: its bounds feed the sample size, and then it drives the
    // full decode below.
    final BitmapFactory.Options options = getImageDimensions(imageByteArray);

    // Calculate inSampleSize
    options.inSampleSize = ImageUtil.calculateInSampleSize(options, targetImageViewWidth, targetImageViewHeight);
    Log.d(ImageUtil.class.getName(), "decodeSampledBitmap(): inSampleSize = " + options.inSampleSize);
    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    // The second pass over the same bytes allocates a bitmap reduced by inSampleSize in each
    // dimension.
    return BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, options);
  }

  /**
   * @return a sub sampled bitmap from an input image (InputStream)
   */
  public static Bitmap decodeSampledBitmap(InputStream inputStream, int targetImageViewWidth, int targetImageViewHeight) {
    // Buffering consumes and closes the stream, so that both the bounds pass and the full decode
    // can read the bytes; the stream cannot be reused afterwards.
    final byte[] imageByteArray = createByteArray(inputStream);
    if (imageByteArray == null) {
      return null;
    }
    return decodeSampledBitmap(imageByteArray, targetImageViewWidth, targetImageViewHeight);
  }

  public static Bitmap decodeSampledBitmap(Context context, @DrawableRes int imageResourceId, int targetImageViewWidth, int targetImageViewHeight) {
    // Get the dimensions of the bitmap
    final BitmapFactory.Options options = getImageDimensions(context, imageResourceId);

    // Calculate inSampleSize
    options.inSampleSize = ImageUtil.calculateInSampleSize(options, targetImageViewWidth, targetImageViewHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    // Decodes the resource a second time, now with pixels and the computed sample size.
    return BitmapFactory.decodeResource(context.getResources(), imageResourceId, options);
  }

  /**
   * Chooses by view type: an ImageView gets the bitmap as its source, and any other view gets it
   * wrapped as a background drawable.
   */
  private static void setBitmap(Context context, View view, Bitmap bitmap) {
    if (view instanceof ImageView) {
      ((ImageView) view).setImageBitmap(bitmap);
    } else {
      view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }
  }

  /**
   * Returns the view's current laid-out size, except that a view matching its parent's width and
   * wrapping its height gets a height from the image ratio. For example, a width of 1080 with a
   * ratio of 1.5 gives a height of 720. Before layout, both sizes are 0.
   */
  public static Dimensions calculateViewDimensions(View view, float widthToHeightRatio) {
    int viewWidth = view.getWidth();
    int viewHeight = view.getHeight();

    // view has a dynamic height and fixed width
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
      // calculate the new height depending on the width and the ratio of the image
      viewHeight = (int) (viewWidth / widthToHeightRatio);
    }

    return new Dimensions(viewWidth, viewHeight);
  }

  /**
   * A bounds-only decode reads the ratio without loading pixels; for example, a 1920 by 1080 image
   * gives about 1.78.
   */
  public static float getWidthToHeightRatio(Context context, @DrawableRes int imageResourceId) {
    // Get the dimensions of the bitmap
    BitmapFactory.Options options = getImageDimensions(context, imageResourceId);
    // width to height ratio
    return (float) options.outWidth / (float) options.outHeight;
  }

  /**
   * Posting to the view defers the work to the view's message queue, so getWidth and getHeight are
   * read when it runs rather than at call time. Those sizes become the decode target.
   */
  public static void loadImageAsync(final Context context, @DrawableRes final int imageResourceId, final View view, final boolean loadAsSrcImage) {
    view.post(new Runnable() {
      @Override
      public void run() {
        getSingleExecutor().execute(new Runnable() {
          @Override
          public void run() {
            // The decode runs on the executor from getSingleExecutor, off the UI thread.
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),
                    decodeSampledBitmap(context, imageResourceId, view.getWidth(), view.getHeight())
            );

            // Views may only be changed on the UI thread, so the finished drawable is handed back
            // through the main-thread executor.
            getMainThreadExecutor().execute(new Runnable() {
              @Override
              public void run() {
                // loadAsSrcImage only takes effect for an ImageView; any other view always
                // receives the image as its background.
                if (loadAsSrcImage && view instanceof ImageView) {
                  ((ImageView) view).setImageDrawable(bitmapDrawable);
                } else {
                  view.setBackground(bitmapDrawable);
                }
              }
            });
          }
        });
      }
    });
  }

  /**
   * Gives the same result as loadImageAsync for a resource, but the decode itself runs inside the
   * posted runnable, on the UI thread.
   */
  public static void loadImage(final Context context, @DrawableRes final int imageResourceId, final View view, final boolean loadAsSrcImage) {
    view.post(new Runnable() {
      @Override
      public void run() {
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),
                decodeSampledBitmap(context, imageResourceId, view.getWidth(), view.getHeight())
        );
        if (loadAsSrcImage && view instanceof ImageView) {
          ((ImageView) view).setImageDrawable(bitmapDrawable);
        } else {
          view.setBackground(bitmapDrawable);
        }
      }
    });
  }

  public static void loadImageAsync(final Context context, final InputStream inputStream, final View view, final boolean loadAsSrcImage) {
    // Delegates with an empty path, which only changes the debug log text.
    loadImageAsync(context, inputStream, view, loadAsSrcImage, "");
  }

  public static void loadImageAsync(final Context context, final InputStream inputStream, final View view, final boolean loadAsSrcImage, final String path) {
    // A null stream, such as the one getDrawableInputStream returns when no path matches, is
    // ignored and the view is left unchanged.
    if (inputStream == null) {
      return;
    }
    view.post(new Runnable() {
      @Override
      public void run() {
        getSingleExecutor().execute(new Runnable() {
          @Override
          public void run() {
            // The stream is read here on the background executor and closed by createByteArray, so
            // each stream can feed only one load.
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),
                    decodeSampledBitmap(inputStream, view.getWidth(), view.getHeight())
            );

            getMainThreadExecutor().execute(new Runnable() {
              @Override
              public void run() {
                if (loadAsSrcImage && view instanceof ImageView) {
                  ((ImageView) view).setImageDrawable(bitmapDrawable);
                } else {
                  view.setBackground(bitmapDrawable);
                }
                Log.d(ImageUtil.class.getName(), "loadImageAsync(): " + path);
              }
            });
          }
        });
      }
    });
  }

  /**
   * This is the synchronous counterpart: the stream is read and decoded inside the posted runnable
   * on the UI thread.
   */
  public static void loadImage(final Context context, final InputStream inputStream, final View view, final boolean loadAsSrcImage) {
    if (inputStream == null) {
      return;
    }
    view.post(new Runnable() {
      @Override
      public void run() {
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),
                decodeSampledBitmap(inputStream, view.getWidth(), view.getHeight())
        );
        if (loadAsSrcImage && view instanceof ImageView) {
          ((ImageView) view).setImageDrawable(bitmapDrawable);
        } else {
          view.setBackground(bitmapDrawable);
        }
      }
    });
  }

  /**
   * Uses the same two-pass decode as decodeSampledBitmap(Context, ...), but takes Resources
   * directly and an explicit target size instead of reading one from a view.
   */
  public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, resId, options);

    // Calculate inSampleSize
    options.inSampleSize = ImageUtil.calculateInSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeResource(res, resId, options);
  }

}
