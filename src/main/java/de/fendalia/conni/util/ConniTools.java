/*
 * Static helpers for Android UI code: scaling view sizes, margins, padding and font sizes by a
 * factor, converting dimensions, loading bitmaps flipped or downsampled, reading int preferences
 * and resolving drawables by name. Drawable names are built as prefix plus file name plus a
 * display-size suffix and looked up in the app's package, with 0 or null standing for a missing
 * resource.
 */
package de.fendalia.conni.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConniTools {

	private static final String TAG = "ConniTools";

	// mode which dimension to scale
	public static final int SCALE_WIDTH = 0;
	public static final int SCALE_HEIGHT = 1;
	public static final int SCALE_BOTH = 2;

	// possible flip modes
	public static final int FLIP_NONE = 0;
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	public static final int FLIP_BOTH = 3;

	/**
	 * scale width and height of a View.
	 *
	 * @param v
	 *            - view object to be scaled
	 * @param g
	 *            - scale factor
	 * @param sd
	 *            - scale mode = which dimension to scale. see constants.
	 */
	public static void scaleView(View v, float g, int sd) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

		// sd 0 or 2 scales width, sd 1 or 2 scales height; the layout params are changed in place.
		if (sd % 2 == 0)
			layoutParams.width = Math.round(layoutParams.width * g);
		if (sd > 0)
			layoutParams.height = Math.round(layoutParams.height * g);
	}

	/**
	 * scales top and bottom and left and right margins
	 *
	 * @param v
	 * @param g
	 */
	public static void scaleViewMargins(View v, float g) {
		scaleViewMargins(v, g, SCALE_BOTH);
	}


	public static void scaleViewMargins(View v, float g, int sd) {
		// The view's layout params must be margin params or the cast throws ClassCastException.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

		if (sd % 2 == 0)
			layoutParams.setMargins(Math.round(layoutParams.leftMargin * g), layoutParams.topMargin, Math.round(layoutParams.rightMargin * g),
					layoutParams.bottomMargin);
		// For SCALE_BOTH the second setMargins reads the left and right margins already scaled
		// above, so they are kept, not scaled twice.
		if (sd > 0)
			layoutParams.setMargins(layoutParams.leftMargin, Math.round(layoutParams.topMargin * g), layoutParams.rightMargin,
					Math.round(layoutParams.bottomMargin * g));
	}


	public static void scaleViewPadding(View v, float g) {
		v.setPadding(Math.round(v.getPaddingLeft() * g), Math.round(v.getPaddingTop() * g), Math.round(v.getPaddingRight() * g),
				Math.round(v.getPaddingBottom() * g));
	}

	public static void scaleFontSize(TextView tv, float scaleFactor, float divisor) {
		// getTextSize is in pixels while setTextSize(float) takes sp; e.g. 32 px with factor 1.5
		// and divisor 2 sets 24 sp.
		tv.setTextSize(tv.getTextSize() * scaleFactor / divisor);
	}


	public static int getTypedValueIntDip(float d, DisplayMetrics metrics) {
		// Converts dp to rounded pixels, e.g. 10 dp at density 1.5 gives 15.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, metrics));
	}

	public static int getTypedValueIntPx(float d, DisplayMetrics metrics) {
		// A pixel unit passes through unchanged, so this only rounds d.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, d, metrics));
	}

	public static Drawable getFlippedDrawable(Resources resources, int flipMode, int drawableId) {

		// Resource id 0 means not found.
		if (drawableId == 0)
			return null;

		if (flipMode == FLIP_NONE)
			return resources.getDrawable(drawableId);

		Matrix m = new Matrix();

		Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId);

		// Negative scale mirrors the bitmap; an unknown flipMode leaves the matrix identity and
		// returns an unflipped copy.
		switch (flipMode) {
		case FLIP_VERTICAL:
			m.preScale(1, -1);
			break;
		case FLIP_HORIZONTAL:
			m.preScale(-1, 1);
			break;
		case FLIP_BOTH:
			m.preScale(-1, -1);
			break;
		}

		Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);

		return new BitmapDrawable(resources, flippedBitmap);
	}

	/**
	 * Reads an int preference that may also be stored as a string.
	 */
	public static int getPreferencesAsInt(SharedPreferences prefs, String key, int defaultValue) {
		// An absent key returns the default without touching either getter.
		if (!prefs.contains(key))

			return defaultValue;
		int prefValue = defaultValue;

		boolean isNumber = false;
		try {
			// getInt throws ClassCastException when the value is stored with another type, which
			// sends the code to the string path.
			prefValue = prefs.getInt(key, prefValue);
			isNumber = true;
		} catch (java.lang.ClassCastException ex) {
			// value missmatch
			ex.printStackTrace();
		}
		if (!isNumber) {
			try {
				String prefString = prefs.getString(key, String.valueOf(prefValue));
				// A string such as "5" yields 5; a non-number leaves defaultValue.
				prefValue = Integer.parseInt(prefString);
			} catch (Exception exc) {
				// probably not a number string
				exc.printStackTrace();
			}
		}
		return prefValue;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int imgWidth = options.outWidth;
		final int imgHeight = options.outHeight;
		int inSampleSize = 1;

		if (imgHeight > reqHeight || imgWidth > reqWidth) {
			final int heightRatio = Math.round((float) imgHeight / (float) reqHeight);

			final int widthRatio = Math.round((float) imgWidth / (float) reqWidth);

			// Takes the smaller rounded ratio so neither side drops far below the request, e.g.
			// 2000x1000 for 500x500 gives ratios 4 and 2, so 2.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

		}
		return inSampleSize;

	}

	public static Bitmap getSampledBitmapFromResource(Resources res, int resourceId, int reqWidth, int reqHeight) {

		Bitmap bitmap = null;

		if (resourceId != 0) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size into options; the second decodes pixels
			// at the computed sample size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resourceId, options);

			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(res, resourceId, options);
		}
		return bitmap;
	}

	// "2x2x" suffix if the display height reaches highSize, otherwise "2x"
	public static String getImageSizeSuffix(Context context, int highSize) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels >= highSize ? "2x2x" : "2x";
	}

	public static boolean isHighQualityDisplay(Context context) {
		return getImageSizeSuffix(context, Integer.MAX_VALUE).equals("2x2x");
	}

	public static Drawable getDrawableImg(Context context, String fileName) {
		return getDrawable(context, fileName, "img_");
	}

	public static Drawable getDrawable(Context context, String fileName) {
		return getDrawable(context, fileName, "");
	}


	public static Drawable getDrawable(Context context, String fileName, String prefix) {
		// Uses Integer.MAX_VALUE as threshold, so the suffix is 2x for every display shorter than
		// that many pixels.
		return getDrawable(context, fileName, prefix, getImageSizeSuffix(context, Integer.MAX_VALUE));
	}


	public static Drawable getDrawable(Context context, String fileName, String prefix, String suffix) {
		// A null name returns null silently; a name that does not resolve is logged and also
		// returns null.
		if (fileName != null) {
			int drawableId = getDrawableId(context, fileName, prefix, suffix);
			if (drawableId != 0) {
				return context.getResources().getDrawable(drawableId);
			} else
				Log.e(TAG, "Image not found: " + prefix + fileName + suffix);
		}
			return null;
	}


	public static int getDrawableId(Context context, String name) {
		return getDrawableId(context, name, "img_");
	}


	public static int getDrawableId(Context context, String fileName, String prefix) {
		return getDrawableId(context, fileName, prefix, getImageSizeSuffix(context, Integer.MAX_VALUE));
	}


	public static int getDrawableId(Context context, String fileName, String prefix, String suffix) {

		// E.g. prefix img_, name cat and suffix 2x look up drawable img_cat2x.
		return context.getResources().getIdentifier(prefix + fileName + suffix, "drawable", context.getPackageName());
	}
}
