package de.fendalia.conni.util.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;

/**
 * An ImageView that draws a text label on top of its image.
 * The label color depends on the activated and selected state of the view.
 * @see ImageView
 * @see LsGameState
 */
public class ImageViewLabel extends ImageView	{

	private static final String TAG = "ImageViewLabel";

	public static final int STATE_DISABLED = 1;
	public static final int STATE_NORMAL = 2;
	public static final int STATE_ACTIVE = 4;
	public static final int STATE_SELECTED = 8;
	public static final int STATE_ACTIVE_SELECTED = 16;

	protected TextPaint				paint;
	protected float					fontScale = 0.75f;
    protected String				labelText = "";
    protected int					normalColor = 0xFF000000;
    protected int					activeColor = 0xFFFF0000;
	protected int					labelState = 0;

	// Suffix of image to default density of activity, set in constructor
	protected String				imgSizeSuffix;
	private ColorStateList textColorStateList;
	protected int textColor;

	private float labelPaddingLeft;
	private float labelPaddingTop;
	private float labelPaddingRight;
	private float labelPaddingBottom;
	private boolean useMeasureText = true;

	private Rect textBounds = new Rect();
	private Context context;

	/**
	 * Standard constructor used to instantiate a view from resource.
	 * @param context context of the view
	 * @param attrs standard attributes of a view, used to fast access of:
	 * <ul>
	 * 	<li>fontScale</li>
	 * 	<li>labelText</li>
	 * 	<li>normalColor</li>
	 * 	<li>activeColor</li>
	 * 	<li>label paddings</li>
	 * 	<li>useMeasureText</li>
	 * </ul>
	 * 	(these values are read from xml)
	 * @param defStyle reference to default style definitions
     * @see ImageView#ImageView(Context, AttributeSet, int)
	 */
	public ImageViewLabel(Context context, AttributeSet attrs, int defStyle)	{
		// This is the constructor the other constructors end up in. For code-created views attrs
		// is null, so only the default values apply.
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.ImageViewLabel, 0, 0);
        int indexCount = attributes.getIndexCount();
        for (int i = 0; i < indexCount; ++ i) {
            // no breaks: each case also reads the attributes of all cases below it
            switch (attributes.getIndex(i))     {
                case R.styleable.ImageViewLabel_label_color_normal:
                    normalColor = attributes.getColor(R.styleable.ImageViewLabel_label_color_normal, normalColor);
                case R.styleable.ImageViewLabel_label_color_active:
                    activeColor = attributes.getColor(R.styleable.ImageViewLabel_label_color_active, activeColor);
                case R.styleable.ImageViewLabel_label_text:
                    // getString returns null when the attribute is not a string, and onDraw then
                    // draws no label.
                    labelText = attributes.getString(R.styleable.ImageViewLabel_label_text);
                case R.styleable.ImageViewLabel_font_scale:
                    fontScale = attributes.getFloat(R.styleable.ImageViewLabel_font_scale, fontScale);
				case R.styleable.ImageViewLabel_label_padding_left:
					labelPaddingLeft = attributes.getFloat(R.styleable.ImageViewLabel_label_padding_left, 0.0f);
				case R.styleable.ImageViewLabel_label_padding_top:
					labelPaddingTop = attributes.getFloat(R.styleable.ImageViewLabel_label_padding_top, 0.0f);
				case R.styleable.ImageViewLabel_label_padding_right:
					labelPaddingRight = attributes.getFloat(R.styleable.ImageViewLabel_label_padding_right, 0.0f);
				case R.styleable.ImageViewLabel_label_padding_bottom:
					labelPaddingBottom = attributes.getFloat(R.styleable.ImageViewLabel_label_padding_bottom, 0.0f);
				case R.styleable.ImageViewLabel_label_use_measure_text:
					useMeasureText = attributes.getBoolean(R.styleable.ImageViewLabel_label_use_measure_text, true);
					break;
				default:
					break;
            }
        }
        attributes.recycle();
		// Must run after the colors have been read so the ColorStateList uses the values from XML.
		setColorStateList();

		paint = new TextPaint();
		paint.setAntiAlias(true);

		// set customized font
		if (!isInEditMode() && LsGameState.CUSTOM_FONT != null) {
			// Skipped in the layout editor. The typeface asset is loaded again for every instance.
			Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), LsGameState.CUSTOM_FONT);
			setLabelTypeface(typeface);
		}

		setScaleType(ScaleType.FIT_XY);

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();

		imgSizeSuffix = "2x";		// NON-NLS
		// heightPixels is an int, so this condition is only true at Integer.MAX_VALUE; in practice
		// the suffix stays "2x".
		if ((metrics.heightPixels >= Integer.MAX_VALUE)) {
			imgSizeSuffix = "2x2x";		// NON-NLS
		} else {
			imgSizeSuffix="2x";			// NON-NLS
		}

	}

	public ImageViewLabel(float fontScaleFactor, Context context)	{
		this (fontScaleFactor, null, context);
	}

	public ImageViewLabel(float fontScaleFactor, String labelText, Context context)	{
		this (context, null, 0);
		// These values override whatever the delegated constructor set. Note that labelText may
		// become null here.
		fontScale = fontScaleFactor;
		this.labelText = labelText;
	}

	public ImageViewLabel(Context context) {
		this (context, null);
	}

	public ImageViewLabel(Context context, AttributeSet attrs)	{
		this (context, attrs, 0);
	}

	public int getLabelState() {
		return labelState;
	}

	/**
	 * The state is a bit set. Bit 1 (STATE_DISABLED) controls enabled; the remaining value chooses
	 * activated/selected. STATE_ACTIVE | STATE_SELECTED (12) is not a case below and therefore
	 * falls to default; only 16 sets both.
	 */
	public void setLabelState(int labelState) {
		this.labelState = labelState;

		/*
		 * Labels may be disabled from flags.
		 * 
		 * State			Bit-Value
		 * --------------------------------------
		 * STATE_ACTIVE		0x4
		 * STATE_SELECTED	0x8
		 * 
		 */
		// Label is enabled, if bit 0 is not set
		boolean enabled = (labelState & STATE_DISABLED) == 0;

		// Clear the disabled flag before evaluating the remaining state
		if (!enabled)	{
			// Clearing the bit lets, for example, 1|4 = 5 be handled as STATE_ACTIVE. The field
			// itself keeps the disabled bit.
			labelState &= ~STATE_DISABLED;
		}

		// Apply controlflags as they can be set with setActivated() or setSelected()
		setEnabled(enabled);

		switch (labelState) {
		case STATE_ACTIVE_SELECTED:
			setActivated(true);
			setSelected(true);
			break;
		case STATE_SELECTED:
			setActivated(false);
			setSelected(true);
			break;
		case STATE_ACTIVE:
			setActivated(true);
			setSelected(false);
			break;
		default: // STATE_NORMAL, STATE_DISABLED
			setActivated(false);
			setSelected(false);
			break;
		}
	}

	public float getFontScale() {
		return fontScale;
	}

	public void setFontScale(float fontScale) {
		this.fontScale = fontScale;
		invalidate();
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
		invalidate();
	}

	public int getNormalColor() {
		return normalColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
		setColorStateList();
	}

	public int getActiveColor() {
		return activeColor;
	}

	public void setActiveColor(int activeColor) {
		this.activeColor = activeColor;
		setColorStateList();
	}

	public void setLabelColors(int normalColor, int activeColor) {
		this.normalColor = normalColor;
		this.activeColor = activeColor;
		setColorStateList();
	}

	private void setColorStateList() {
		// Activated alone decides the color: activeColor when activated, normalColor otherwise,
		// whatever the selected state is.
		textColorStateList = new ColorStateList(
				new int[][] {
						new int[] {
								-android.R.attr.state_activated,
								-android.R.attr.state_selected
						},
						new int[] {
								android.R.attr.state_activated,
								-android.R.attr.state_selected
						},
						new int[] {
								-android.R.attr.state_activated,
								android.R.attr.state_selected
						},
						new int[] {
								android.R.attr.state_activated,
								android.R.attr.state_selected
						}
				},
				new int[] {
						normalColor, activeColor, normalColor, activeColor
				});
		// The label takes the new colors at once, without waiting for a state change.
		updateLabelTextColors();
	}

	/**
	 * Sets a single text color for the label in every state.
	 * @param color color of the label text
	 * @attr ref android.R.styleable#TextView_textColor
	 * @see #setLabelTextColor(ColorStateList)
	 * @see #getTextColors()
	 */
	public void setLabelTextColor(int color) {
		// Replaces the normal/active list; a later call to setNormalColor or setActiveColor
		// overwrites it again.
		textColorStateList = ColorStateList.valueOf (color);
		updateLabelTextColors();
	}

	/**
	 * Sets a ColorStateList as text color for the label.
	 * The color is set corresponding to the state of the label.
	 * @param colors ColorStateList to bond to the label
	 * @attr ref android.R.styleable#TextView_textColor
	 * @see #setLabelTextColor(int)
	 * @see #getTextColors()
	 */
	public void  setLabelTextColor(ColorStateList colors) {
		if (colors == null) {
			throw new NullPointerException();
		}
		textColorStateList = colors;
		updateLabelTextColors();
	}

	private void updateLabelTextColors() {
		final int[] drawableState = getDrawableState();
		// If no state in the list matches, the color falls back to 0 (transparent).
		final int color = textColorStateList.getColorForState(drawableState, 0);
		if (color != textColor) {
			textColor = color;
			invalidate();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateLabelTextColors();
	}

	@Override
	public boolean onSetAlpha(int alpha) {
		// Returning false leaves alpha to the framework. The label colors get the alpha set
		// directly and replace the current list.
		setLabelTextColor(getTextColors().withAlpha (alpha));
		return false;
	}

	public final ColorStateList getTextColors() {
		return textColorStateList;
	}
	
	public void setLabelTypeface(Typeface typeface) {
		if (paint.getTypeface() != typeface) {
			paint.setTypeface(typeface);
			invalidate();
		}
	}

	/**
	 * Paddings are fractions of the view's width or height, not pixels; for example 0.1 on a 200
	 * px wide view shifts the text 20 px. No redraw is requested here.
	 */
	public void setLabelPadding (float left, float top, float right, float bottom) {
		labelPaddingTop = top;
		labelPaddingLeft = left;
		labelPaddingRight = right;
		labelPaddingBottom = bottom;
	}

	public boolean isMeasureTextWidth() {
		return useMeasureText;
	}

	public void setUseMeasureText(boolean value) {
		useMeasureText = value;
	}

	private float getTextPositionX () {
		float w = getWidth();
		float x;
		if (useMeasureText) {
			// Centers the text by its advance width, then shifts it by the paddings taken as
			// fractions of the width.
			x = w / 2f - paint.measureText(labelText) / 2f + labelPaddingLeft * w - labelPaddingRight * w;
		} else {
			// Centers the text by its measured glyph bounds, correcting for the bounds' left
			// bearing.
			x = w / 2f - textBounds.width() / 2f - textBounds.left + labelPaddingLeft * w - labelPaddingRight * w;
		}

		return x;
	}

	private float getTextPositionY() {
		float h = getHeight();

		// textBounds are only valid after onDraw has measured the current text; this uses the
		// bounds to center the text vertically about the baseline.
		float y = h / 2f + textBounds.height() / 2f - textBounds.bottom + labelPaddingTop * h - labelPaddingBottom * h;

		return y;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (labelText != null && labelText.length() > 0) {
			// The text size is fontScale times the measured height; for example 0.75 × 80 px gives
			// 60 px.
			paint.setTextSize(Math.round(fontScale * getMeasuredHeight()));

			paint.getTextBounds(labelText, 0, labelText.length(), textBounds);
			float x = getTextPositionX ();

			float y = getTextPositionY ();

			paint.setColor(textColor);
			canvas.drawText(labelText, x, y, paint);

		}
	}
	
    /**
     * Get drawable to display on label from filename.
     * Expected to be in {@code drawable} folder in application ressource path.
     *
     * @param drawableFileName name of the image file as String
     * @return title drawable as Drawable object ready to use, <code>null</code> if no image found
     * in resources folder
     */
	protected Drawable getDrawable (String drawableFileName) {
		Drawable drawable = null;
		Resources res = getResources();
		// Returns 0 when there is no drawable with this name, and the method then returns null.
		int resId = res.getIdentifier(drawableFileName, "drawable", context.getPackageName());
		if (resId != 0) {
			drawable = res.getDrawable(resId);
		}
		
		return drawable;
	}

}
