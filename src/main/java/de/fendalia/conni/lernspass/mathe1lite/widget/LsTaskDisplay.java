/*
 * Styles the shared TaskDisplay for this game with a fixed background drawable, the
 * LsGameState.CUSTOM_FONT typeface when one is set, a centered custom label and an 80 percent font
 * scale; font loading is skipped in the layout editor preview.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.task.TaskDisplay;

public class LsTaskDisplay extends TaskDisplay {

    public LsTaskDisplay(Context context) {
        this(context, null);
    }

    public LsTaskDisplay(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LsTaskDisplay(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);

        setImageDrawable(getResources().getDrawable(R.drawable.ls_task_display));
        if (!isInEditMode() && LsGameState.CUSTOM_FONT != null) {
            setLabelTypeface(Typeface.createFromAsset(getResources().getAssets(), LsGameState.CUSTOM_FONT));
        }
        if (!isInEditMode()) {
            // Without a custom font the label gets a null typeface; its colors are opaque black
            // and opaque red, and it starts with empty text.
            setCustomLabel(LsGameState.CUSTOM_FONT != null ? Typeface.createFromAsset(getResources().getAssets(), LsGameState.CUSTOM_FONT) : null, Gravity.CENTER, 0xff000000, 0xffff0000, "");
        }
        setFontScale(0.80f);
    }
}
