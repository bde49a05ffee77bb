/*
 * Records a named checkpoint, storing the current time in milliseconds and the time elapsed since
 * a previous checkpoint's timer value.
 */
package zt.verip.web.core;

public class DebugTimer
{
    public String name;
    public double timer;
    public double take;

    /**
     * Pass the previous timer's getTimer() as last. For example, a last of 1000.0 and a current
     * time of 1012.5 give a take of 12.5.
     */
    DebugTimer(String n, double last)
    {
        this.name  = n;
        this.timer = (System.nanoTime() / 1000000.0);
        this.take  = this.timer - last;
    }

    public String getName() {
        return name;
    }

    public double getTimer() {
        return timer;
    }

    public double getTake() {
        return take;
    }

    @Override
    public String toString() {
        return name + " take:" + take + " ms, " + (take / 1000.0) + " ns\n";
    }
}
