package de.fendalia.conni.util.animation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class holds a collection of PathPoints to generate a path for an animation.
 * Normally, a ConniPathPoint has moveTo mode. Just this one is initially set by the constructors.
 * The other modes (lineTo, quadTo) has to aggregate new points, i.e. the destination points for
 * the next animation step.
 * For animation it is intended to use an instance of ConniPathEvaluator to be passed to the
 * constructor of a PropertyValuesHolder.
 *
 * @itemCode {@code
 * ConniAnimationPath animationPath = new ConniAnimationPath(viewWidth / 2, viewHeight / 2);
 * animationPath.lineTo(viewWidth, viewHeight / 2);
 * animationPath.lineTo(viewWidth, viewHeight);
 * animationPath.lineTo(viewWidth / 2, viewHeight * 2);
 * animationPath.lineTo(viewWidth, viewHeight / 2);
 * animationPath.lineTo(viewWidth * 0.5f, viewHeight / 2);
 * animationPath.lineTo(0, viewHeight);
 * animationPath.lineTo(0, viewHeight / 2);
 * PropertyValuesHolder animatorY = PropertyValuesHolder.ofObject("y", new ConniPathEvaluator(), animationPath.getPoints());
 * }
 * @see #ConniAnimationPath()
 * @see #ConniAnimationPath(float, float)
 * @see de.fendalia.conni.util.animation.ConniAnimationPath.ConniPathPoint
 * @see de.fendalia.conni.util.animation.ConniPathEvaluator
 */
public class ConniAnimationPath {
	
	/**
	 * Points are kept in insertion order; each one is the end of a segment whose start is the
	 * point before it.
	 */
	ArrayList<ConniPathPoint> pointList = new ArrayList<>();

	/**
	 * Creates an empty Path.
	 * A start point has to be added to it by call {@link #moveTo(float, float)} before
	 * this instance can be used.
	 */
	public ConniAnimationPath() {
		super();
		// Re-creates the list the field initializer already made, so a fresh path always starts
		// empty.
		pointList = new ArrayList<>();
	}

	/**
	 * Creates an new Path with a given start point.
	 *
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 */
	public ConniAnimationPath(float x, float y) {
		this();
		// This start point is a plain move, so the first animation segment jumps to it instead of
		// interpolating.
		pointList.add(ConniPathPoint.moveTo(x, y));
	}

	/**
	 * Mode of the next calculation is set to {@link ConniPathPoint#MOVE_TO}. This mode implies no
	 * intermediate step of calculation but a sequential move to an absolute point.
	 * @param x the x-coordinate of the point
	 * @param y the y-coordinate of the point
	 * @see ConniPathPoint#MOVE_TO
	 */
	public void moveTo(float x, float y) {
		pointList.add(ConniPathPoint.moveTo(x, y));
	}

	/**
	 * Mode of the next calculation is set to {@link ConniPathPoint#LINE_TO}.
	 * @param x the x-coordinate of the point
	 * @param y the y-coordinate of the point
	 */
	public void lineTo(float x, float y) {
		pointList.add(ConniPathPoint.lineTo(x, y));
	}

	/**
	 * Mode of the next calculation is set to {@link ConniPathPoint#QUAD_TO}.
	 * @param x point of intermediate calculation
	 * @param y point of intermediate calculation
	 * @param x1 x-coordinate
	 * @param y1 y-coordinate
	 */
	public void quadTo(float x, float y, float x1, float y1) {
		// The first pair is the destination and the second pair the control point, as stored in
		// xPos/yPos and xC1/yC1 by ConniPathPoint.quadTo.
		pointList.add(ConniPathPoint.quadTo(x, y, x1, y1));
	}



	/**
	 * Mode of the next calculations is set to {@link ConniPathPoint#SINE_TO}.
	 * This point should have a y-position corresponding with its x-position.
	 * Calculation of the points between this point and the previous may contain
	 * scaled sinus.
	 * @param x the x-coordinate of the destination point
	 * @param y the y-coordinate of the destination point
	 * @param period period of the sinus applied between this point and a preceding {@link ConniPathPoint#moveTo(float, float)}
	 * @param amplitude maximum of the curve
	 * @param offset value to add to the y-value
	 */
	public void sineTo (float x, float y, float period, float amplitude, float offset) {
		// The evaluator divides by the x distance to the previous point, so that previous point
		// should have a different x-coordinate.
		pointList.add(ConniPathPoint.sineTo(x, y, period, amplitude, offset));
	}
	
	/**
	 * Returns a collection of all points just added to this instance. The resulting points
	 * represents the absolute positions to be applied to a animation.
	 * Normally it is to pass as parameter to {@link de.fendalia.conni.util.animation.ConniPathEvaluator#evaluate(float, de.fendalia.conni.util.animation.ConniAnimationPath.ConniPathPoint, de.fendalia.conni.util.animation.ConniAnimationPath.ConniPathPoint)}.
	 */
	public Collection<ConniPathPoint> getPathPoints () {
		// Returns the live list, so changes made through this collection change the path itself.
		return pointList;
	}

    /**
     * This method returns the points of this path as an array.
     * It is to use for the parameter of the static method call {@link PropertyValuesHolder#ofObject(String, TypeEvaluator, Object...)}.
     * @return an array of objects within
     */
    public Object[] getPoints () {
        // Returns a snapshot array; points added later do not appear in it, so call this after the
        // path is complete.
        return pointList.toArray();
    }

	/**
	 * A single point of the path. The mode tells the evaluator how to reach this point from the
	 * previous one; the other fields are used only by the modes that need them.
	 */
	public static class ConniPathPoint {
		/**
		 * Mode constant of a path point.
		 * Indicates a simple move of the origin of the next calculation, i.e. the
		 * destination point of a previous call is not used for the next
		 * calculation.
		 */
		public static final int MOVE_TO = 0;
		/**
		 * Mode constant of a path point.
		 * Indicates a line from the destination point of the last calculation
		 * to a new point.
		 */
		public static final int LINE_TO = 1;
		/**
		 * Mode constant of a path point.
		 * Indicates a quadratic spline curve from the destination point of the
		 * last calculation to a new point.
		 */
		public static final int QUAD_TO = 2;

		/**
		 * Mode constant of a path point.
		 * Indicates a cubic spline curve from the destination point of the
		 * last calculation to a new point.
		 */
		public static final int CUBIC_TO = 3;
		/**
		 * Mode constant of a path point.
		 * Indicates a cosine curve from the destination point of the
		 * last calculation to a new point.
		 */
		public static final int COSINE_TO = 4;
        /**
         * Mode constant of a path point.
         * Indicates a sinus curve from the destination point of the
         * last calculation to a new point.
         */
        public static final int SINE_TO = 4;

		/**
		 * COSINE_TO and SINE_TO both have the value 4, so a mode check cannot tell them apart.
		 */
		int mode;
		/**
		 * xC1/yC1 hold the control point and are set only for QUAD_TO; for every other mode they
		 * stay 0.
		 */
		float xPos, yPos, xC1, yC1;
		/**
		 * These are set only for SINE_TO points; for every other mode they stay 0.
		 */
		float period, offset, amplitude;

		private ConniPathPoint (int mode_, float x_, float y_) {
			super();
			mode = mode_;
			xPos = x_;
			yPos = y_;
		}

		private ConniPathPoint (int mode_, float x_, float y_, float c1_x, float c1_y) {
			this(mode_, x_, y_);
			xC1 = c1_x;
			yC1 = c1_y;
		}

        private ConniPathPoint (int mode_, float x_, float y_, float period_, float amplitude_, float offset_) {
            this(mode_, x_, y_);
            period = period_;
            amplitude = amplitude_;
            offset = offset_;
        }

		public float getPosX () {
			return xPos;
		}

		public float getPosY () {
			return yPos;
		}

		public static ConniPathPoint moveTo (float x, float y) {
			return new ConniPathPoint(MOVE_TO, x, y);
		}

		public static ConniPathPoint lineTo (float x, float y) {
			return new ConniPathPoint(LINE_TO, x, y);
		}

		public static ConniPathPoint quadTo (float x, float y, float c1_x, float c1_y) {
			return new ConniPathPoint(QUAD_TO, x, y, c1_x, c1_y);
		}

        public static ConniPathPoint sineTo (float x, float y, float period, float amplitude, float offset) {
            return new ConniPathPoint(SINE_TO, x, y, period, amplitude, offset);
        }

	}
}
