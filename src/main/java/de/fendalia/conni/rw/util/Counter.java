/*
 * Counts through logical steps between a minimum and a maximum, each step spanning interval ticks
 * of an internal counter that wraps at both ends. countUp and countDown advance one tick and
 * return the logical step only when the tick lands on a step boundary, PAUSED otherwise; the
 * ignorePause variants first jump to the next boundary, or wrap, so they always return a step.
 */
package de.fendalia.conni.rw.util;

public class Counter {

    public static final int PAUSED = Integer.MIN_VALUE;
    public static final int RANDOM_CURRENT = Integer.MIN_VALUE;

    private int interval;
    private int counterMin;
    private int counterMax;
    private int current;

    public Counter(int maxCount) {
        this(maxCount, 0);
    }

    public Counter(int maxCount, int minCount) {
        this(maxCount, minCount, minCount);
    }

    public Counter(int maxCount, int minCount, int startCount) {
        this(maxCount, minCount, startCount, 1);
    }

    public Counter(int maxCount, int minCount, int startCount, int interval) {
        // Zero or negative intervals become positive; bounds and start are scaled into ticks, e.g.
        // interval 3 and maxCount 2 give counterMax 6.
        this.interval = Math.max(1, Math.abs(interval));
        this.counterMax = this.interval * maxCount;
        this.counterMin = this.interval * minCount;
        if (startCount == RANDOM_CURRENT)
            this.current = this.interval * RwJavaTools.getRandom(maxCount);
        else
            this.current = this.interval * startCount;
        if ((this.current < this.counterMin) || (this.current > this.counterMax))
            this.current = Math.max(Math.min(this.current, this.counterMax), this.counterMin);
    }

    public int countUp() {
        int r = (this.current % this.interval) == 0 ? (this.current / this.interval) : PAUSED;
        // Ticks past counterMax fill out the last step: with interval 3 and range 0..2 the counter
        // runs 0 to 8, returning 0, PAUSED, PAUSED, 1, PAUSED, PAUSED, 2, PAUSED, PAUSED, then
        // wraps to counterMin.
        this.current = this.current < (this.counterMax + this.interval - 1) ? this.current + 1 : this.counterMin;
        return r;
    }

    public int countDown() {
        int r = (this.current % this.interval) == 0 ? (this.current / this.interval) : PAUSED;
        this.current = this.current > (this.counterMin - this.interval + 1) ? this.current - 1 : this.counterMax;
        return r;
    }

    public int ignorePauseAndCountUp() {
        // The remainder is the distance to the next interval step; on a step it is 0.
        int remainder = (this.interval - Math.abs((this.current % this.interval))) % this.interval;
        this.current = this.current < (this.counterMax + this.interval - remainder) ? this.current + remainder
                : this.counterMin;
        return countUp();
    }

    public int ignorePauseAndCountDown() {
        // Down, the remainder is the distance to the next lower step, also below zero; on a step
        // it is 0.
        int remainder = Math.floorMod(this.current, this.interval);
        this.current = this.current > (this.counterMin - this.interval + remainder) ? this.current - remainder
                : this.counterMax;
        return countDown();
    }

}
