/*
 * Serializable record of one finished play: when it happened, the share of right answers, how long
 * it took and the math level to use next. The main constructor fills every field through its
 * setter, and no setter checks its value.
 */
package de.fendalia.conni.rw.gamestats;

import java.io.Serializable;
import java.util.Date;

public class GameResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date playDate;
	private float percentRight;
	private long durationMillis;
	private int nextMathLevel;
	
	public GameResult(Date myPlayDate, float myPercentRight, long myDurationMillis, int myLevel) {
		setPlayDate(myPlayDate);
		setPercentRight(myPercentRight);
		setDurationMillis(myDurationMillis);
		setNextMathLevel(myLevel);
	}
	public GameResult(Date myPlayDate, float myPercentRight, long myDurationMillis) {
		// Without an explicit level the next math level defaults to 2, the same start level
		// MathPlusMinusModel sets.
		this(myPlayDate, myPercentRight, myDurationMillis, 2);
	}
	public Date getPlayDate() {
		return playDate;
	}
	public void setPlayDate(Date playDate) {
		this.playDate = playDate;
	}
	public float getPercentRight() {
		return percentRight;
	}
	public void setPercentRight(float percentRight) {
		this.percentRight = percentRight;
	}
	public long getDurationMillis() {
		return durationMillis;
	}
	public void setDurationMillis(long durationMillis) {
		this.durationMillis = durationMillis;
	}
	public int getNextMathLevel() {
		return nextMathLevel;
	}
	public void setNextMathLevel(int nextMathLevel) {
		this.nextMathLevel = nextMathLevel;
	}

}
