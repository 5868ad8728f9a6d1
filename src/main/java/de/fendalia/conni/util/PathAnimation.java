/*
 * Animates a view along a path: each frame maps the interpolated time to a distance along the
 * path's length and translates the view to that point, ignoring the tangent.
 */
package de.fendalia.conni.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PathAnimation extends Animation {
	private PathMeasure measure;
	private float[] pos = new float[2];

	public PathAnimation(Path path) {
		measure = new PathMeasure(path, false);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		measure.getPosTan(measure.getLength() * interpolatedTime, pos, null);
		Matrix matrix = transformation.getMatrix();
		matrix.setTranslate(pos[0], pos[1]);
	}
}
