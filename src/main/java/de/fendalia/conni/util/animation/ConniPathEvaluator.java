package de.fendalia.conni.util.animation;

import android.animation.TypeEvaluator;

/**
 * This class is intended to be used as parameter of a static call to
 * {@link PropertyValuesHolder#ofObject(String, TypeEvaluator, Object...)}
 * to create the animator.
 * @see de.fendalia.conni.util.animation.ConniAnimationPath.ConniPathPoint
 * @see de.fendalia.conni.util.animation.ConniAnimationPath
 */
public class ConniPathEvaluator implements TypeEvaluator<ConniAnimationPath.ConniPathPoint> {


	/**
	 * Computes the position between two neighbouring path points. How to get there is decided by
	 * the end point's mode alone; the start point's mode is ignored.
	 */
	@Override
	public ConniAnimationPath.ConniPathPoint evaluate(float fraction,
			ConniAnimationPath.ConniPathPoint startValue,
			ConniAnimationPath.ConniPathPoint endValue) {
		float x, y;
		
		// switch by destination mode
		if (endValue.mode == ConniAnimationPath.ConniPathPoint.QUAD_TO) {
			
			// Quadratic Bezier curve: (1-t)²·start + 2t(1-t)·control + t²·end. At t = 0.5 with
			// start 0, control 10 and end 20 this gives 0.25·0 + 0.5·10 + 0.25·20 = 10.
			float omt = 1 - fraction;
			float omt2 = omt * omt;
			float tt = fraction * fraction;
			x = omt2 * startValue.xPos + (2 * fraction * omt) * endValue.xC1 + (tt) * endValue.xPos;
			y = omt2 * startValue.yPos + (2 * fraction * omt) * endValue.yC1 + (tt) * endValue.yPos;
			
		} else if (endValue.mode == ConniAnimationPath.ConniPathPoint.LINE_TO) {
			
			// Linear interpolation, for example start 0, end 100 and fraction 0.25 give 25.
			x = startValue.xPos + (endValue.xPos - startValue.xPos) * fraction;
			y = startValue.yPos + (endValue.yPos - startValue.yPos) * fraction;
			
		} else if (endValue.mode == ConniAnimationPath.ConniPathPoint.SINE_TO) {

            // If this width is 0 the division below yields NaN or infinity for y.
            float width = endValue.xPos - startValue.xPos;
            x = startValue.xPos + width * fraction;
            // The sine argument runs from 0 to period·2π across the segment. The y-value ignores
            // the start point's y: it is the sine plus offset, plus a linear ramp from 0 to
            // endValue.yPos.
            y = (float) Math.sin(endValue.period * 2 * Math.PI * (x - startValue.xPos) / width) * endValue.amplitude
                    + endValue.offset
                    + fraction * endValue.yPos;

        } else { // modes: MOVE_TO, CUBIC_TO,...

			// Any other mode jumps straight to the end point for every fraction, so there is no
			// motion during the segment.
			x = endValue.xPos;
			y = endValue.yPos;
		}
		
		// new point object (possible memory consumption)
		return ConniAnimationPath.ConniPathPoint.moveTo(x, y);
	}

}
