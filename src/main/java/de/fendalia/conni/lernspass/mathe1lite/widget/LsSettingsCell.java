/*
 * A settings row inflated from a layout that holds a title image, a button group and a help
 * button. After construction, initSettingsCell must be called to fill these parts. It sets the
 * title image, builds the group's buttons, makes each button select its own position in the group
 * when tapped, and stores a tag on the help button. The getters expose the group and help button
 * to the code that owns the row.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.util.widget.ScaleLayout;

import java.util.List;

public class LsSettingsCell extends ScaleLayout {

    private LsSettingsCellButtonGroup buttonGroup;
    private ImageView settingsHelpButton;

    public LsSettingsCell(Context context) {
        this(context, null);
    }

    public LsSettingsCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LsSettingsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated views to this layout lets findViewById in initSettingsCell find
        // them.
        inflater.inflate(R.layout.ls_settings_cell, this, true);

    }

    public void initSettingsCell(String helpButtonTag, Drawable drawable, String[] settings, String imgSizeSuffix) {
        ImageView cellTitle = (ImageView) findViewById(R.id.ls_105_settings_cell_title);
        cellTitle.setImageDrawable(drawable);

        buttonGroup = (LsSettingsCellButtonGroup)findViewById(R.id.ls_105_settings_cell_buttongroup);
        // The group is always built with the fixed suffix "2x".
        buttonGroup.initButtonGroup(settings, "2x");

        List<View> buttonList = buttonGroup.getButtonList();
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View clickedButtonView) {
                // The tag is the Integer position set by initButtonGroup. Converting it to text
                // and parsing it yields that position.
                int index = Integer.valueOf(clickedButtonView.getTag().toString());
                buttonGroup.setSelectedIndex(index);
            }
        };
        // Replaces any earlier click listener on each button. A tap only changes the group's
        // selected index, which redraws its background.
        for (View buttonView : buttonList) {
            buttonView.setOnClickListener(onClickListener);
        }

        settingsHelpButton = (ImageView) findViewById(R.id.ls_105_settings_cell_help);
        settingsHelpButton.setTag(helpButtonTag);
    }

    public LsSettingsCellButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public ImageView getSettingsHelpButton() {
        return settingsHelpButton;
    }

    /**
     * Replaces only the stored reference and does not change the inflated layout.
     */
    public void setSettingsHelpButton(ImageView settingsHelpButton) {
        this.settingsHelpButton = settingsHelpButton;
    }
}
