/*
 * A row of clickable image buttons drawn over a background bitmap chosen by the selected index.
 * initButtonGroup must run first: it takes a string array with two image names per button, creates
 * one button per pair and loads one background bitmap per button. onLayout gives every child an
 * equal share of the width. onDraw stretches the bitmap for selectedIndex over the whole view.
 * setSelectedIndex switches the button images between the two halves of the string array and
 * redraws.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import de.fendalia.conni.util.widget.ScaleLayout;

import java.util.ArrayList;
import java.util.List;

public class LsMetaSettingsButtonGroup extends ScaleLayout {

    /**
    * Anti-aliased Paint for drawing the background bitmap
    */
    private Paint paint;

    /**
    * Reused rectangle for drawing the background bitmap
    */
    private RectF viewRect;

    private Bitmap[] bgBitmaps;
    private List<View> buttonList = new ArrayList<View>();
    private String[] buttonStrings;
    private int selectedIndex = 0;
    
    public LsMetaSettingsButtonGroup(Context context) {
        this(context,null);
    }

    public LsMetaSettingsButtonGroup(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LsMetaSettingsButtonGroup(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        
        // ViewGroups skip onDraw by default; clearing this flag lets the background bitmap be
        // painted.
        this.setWillNotDraw(false);

        // enable anti aliasing for onDraw function
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.viewRect = new RectF();
    }

    public void initButtonGroup(final String[] buttonStrings, final String imgSizeSuffix) {
        
        this.imgSizeSuffix = imgSizeSuffix;
        this.buttonStrings = buttonStrings;
        
        // With two names per button, 6 strings give 3 buttons, and an odd count leaves the last
        // string unused.
        int numButtons = buttonStrings.length / 2;

        for (int buttonPosition = 0; buttonPosition < numButtons; buttonPosition++) {

            final ImageView languageButton = new ImageView(context);
            languageButton.setClickable(true);
            // The tag is the zero-based position, so click handlers can tell the buttons apart.
            languageButton.setTag(buttonPosition);

            languageButton.setScaleType( ImageView.ScaleType.CENTER_INSIDE);
            
            LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            
            languageButton.setLayoutParams(buttonLayoutParams);
            buttonList.add(languageButton);
            addView(languageButton);
        }

        Resources resources = getResources();
        
        // get language bitmaps
        this.bgBitmaps = new Bitmap[buttonStrings.length];

        // The resource name joins the button count and the 1-based position, so 3 buttons load
        // img_040_buttons_31_on, _32_on and _33_on, each followed by the size suffix.
        for (int buttonPosition = 0; buttonPosition < numButtons; buttonPosition++) {

            // Get the ResourceId of the PNG
            int imgResourceId = resources.getIdentifier("img_040_buttons_" + numButtons + (buttonPosition + 1)  +"_on" + imgSizeSuffix, "drawable", context.getPackageName());

            // Resource to Bitmap image
            bgBitmaps[buttonPosition] = BitmapFactory.decodeResource(getResources(), imgResourceId);
        }
        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
        int count = getChildCount();

        // With no children the parent's layout runs instead, which also keeps the width division
        // below from dividing by zero.
        if (count < 1) {
           super.onLayout(changed, l, t, r, b);
           return;
        }
        
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        int childHeight = b - t;
        // The width is divided by all children, including GONE ones that are skipped below; with
        // 300 px and 3 visible children, each child gets 100 px and the full height.
        int childWidth = (r - l) / count;

        for (int childPosition = 0; childPosition < count; childPosition++) {
            
            View child = getChildAt(childPosition);
            
            if (child.getVisibility() != View.GONE) {
                
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                layoutParams.width = childWidth;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft += childWidth;
            }
        }
    }

    @Override
     protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);

         // draw background bitmap depending on selected button

        if (bgBitmaps != null) {

            // set view rect
            if (selectedIndex < bgBitmaps.length && bgBitmaps[selectedIndex] != null) {

                // The bitmap is stretched to the full view bounds; an index past the array or an
                // empty slot draws nothing.
                viewRect.set(0, 0, this.getWidth(), this.getHeight());

                canvas.drawBitmap(bgBitmaps[selectedIndex], null, viewRect, paint);
            }
        }
     }
    
     public List<View> getButtonList() {
         return buttonList;
     }

    public int getSelectedIndex() {
            return selectedIndex;
    }

    public void setSelectedIndex(final int newSelectedIndex) {
            selectedIndex = newSelectedIndex;
            // The button images always follow the new index right away.
            updateLanguage(selectedIndex);
    }

    public void updateLanguage(final int _selectedIndex) {
    
        int startIndex = 0;
    
        // button images are taken from the string array starting at index 0 for the
        // first selection and at the second set, one name per button further, otherwise
    
        if (_selectedIndex != 0) startIndex = buttonList.size();
    
        // Index 0 uses names 0 to n-1, and any other index uses names n to 2n-1; with 3 buttons
        // and index 2, button 1 shows buttonStrings[4].
        for (int counter = 0; counter < buttonList.size(); counter++) {
            
            final ImageView image = (ImageView) buttonList.get(counter);
            int suffixIndex = startIndex + counter;
            image.setImageDrawable(getDrawable(buttonStrings[suffixIndex] + imgSizeSuffix));
    
            // BG Bitmaps lade in initButtonGroup!
    
        }
        // The background drawn by onDraw follows the selectedIndex field, not the argument of this
        // method.
        invalidate();
    }
}
