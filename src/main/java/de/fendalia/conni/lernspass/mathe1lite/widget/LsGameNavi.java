/*
 * Navigation bar that inflates ls_000_navi into itself in the constructor, so its child views
 * exist right after construction. setGameTitel finds the title image view in that layout and
 * replaces its drawable.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.fendalia.conni.lernspass.mathe1lite.R;

public class LsGameNavi extends LinearLayout {

    public LsGameNavi(Context context) {
        this(context,null);
    }

    public LsGameNavi(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LsGameNavi(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views are added directly under this LinearLayout.
        inflater.inflate(R.layout.ls_000_navi,this,true);

    }

    public void setGameTitel(final Drawable drawable) {

        ImageView naviTitle = (ImageView)findViewById(R.id.ls_000_navi_title);
        naviTitle.setImageDrawable(drawable);
    }

}
