/*
 * Shows a stone image whose label is a numerical comparison sign. The constructor picks the stone
 * drawable from the inherited image size suffix and fixes the font scale, label colours and
 * padding. setComparisonSign stores the sign and writes its text to the label, so the stored sign
 * and the shown text stay in step.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.model.NumericalComparisonModel;
import de.fendalia.conni.util.widget.ImageViewLabel;

public class Ls130Stone extends ImageViewLabel {

	private NumericalComparisonModel.ComparisonSign comparisonSign;
	
	public Ls130Stone(Context context) {
		this(context, null);
	}


	public Ls130Stone(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public Ls130Stone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Only an exact match with the HQ suffix selects the 2x2x drawable; any other suffix uses
		// the 2x one.
		if (imgSizeSuffix.equals(LsDefaults.HQ_IMAGE_SUFFIX)) {
			setImageDrawable(getResources().getDrawable(R.drawable.ls_130_stone_2x2x));
		} else {
			setImageDrawable(getResources().getDrawable(R.drawable.ls_130_stone_2x));
		}

		setFontScale(0.65f);
		setLabelColors(LsDefaults.STONE_DEFAULT_TEXT_COLOR, LsDefaults.STONE_HIGHLIGHT_TEXT_COLOR);
		setLabelPadding(0.065f, 0.025f, 0, 0);

		setUseMeasureText(false);
	}

	
	public NumericalComparisonModel.ComparisonSign getComparisonSign() {
		return comparisonSign;
	}

	
	public void setComparisonSign(NumericalComparisonModel.ComparisonSign comparisonSign) {
		
		this.comparisonSign = comparisonSign;
		
		// The label text comes from the sign's toString, so a null sign throws here after the
		// field has already been assigned.
		setLabelText(comparisonSign.toString());
	}

	
}
