package star.base.neo;

/**
 * This class provides a simple timer. There are three main methods:
 * <code>start()</code> which starts the timer, <code>stop()</code> which stops
 * the timer and <code>time()</code> which determines the amount of time
 * elapsed between <code>start()</code> and <code>stop()</code>. There are also
 * several <code>getTimeInXXX()</code> methods which return the raw number. Each
 * <code>getTimeInXXX()</code> method returns the last measured or partial time
 * measurement and is NOT necessarily an indication of how much time is elapsed
 * from when <code>start()</code> is called until when the
 * <code>getTimeInXXX()</code> method is called.
 *
 */

public class SimpleTimer {
     /**
      * These are indexes into elapse, not times.
      */
     protected static final int 	start=0,	
                                    stop =1;
     private   long[]       elapse = {0,0};

     public SimpleTimer() {
     }

     /**
     * Start the timer, record the time using {System.nanoTime()}
     */
     public void start () {
        // nanoTime() values only have meaning as differences, so start and stop must come from the
        // same run.
        elapse[start] = System.nanoTime();
     }

     /**
     * Stop the timer, record the time using {System.nanoTime()}
     */
     public void stop () {
         elapse[stop] = System.nanoTime();
     }
     /**
     * Reset the timer. Set the time values to zero.
     */
     public void reset () {
         // After reset, every measurement reads zero until both start() and stop() are called
         // again.
         elapse[start] = 0;
         elapse[stop] = 0;
     }
     /**
     * Calculate the time elapsed between calls to <code>start()</code> and
     * <code>stop()</code>
     * @return Return the elapsed time value in nanoseconds
     * @see SimpleTimer#start()
     * @see SimpleTimer#stop()
     */
     public long timeInNs () {
         // This is the last stop minus the last start. It is negative if stop() was not called
         // after the latest start().
         return elapse[stop]-elapse[start];
     }
     public long time (){
        // Integer division truncates, e.g. 1999999 ns gives 1 ms.
        return timeInNs()/1000000;
     }
     
     /**
      * Get the raw time measurement result.
      *
      * @return raw time measurement
      */
     public double getTimeInNs() {
         return this.timeInNs();
     }

     /**
     * Get the raw time measurement result in milli seconds.
     *
     * @return time in ms
     */
     public double getTimeInMs() {
         // This inherits time()'s truncation to whole milliseconds, so the S/Min/Hr getters do
         // too. For example, 1.5 ms reads as 1.0 ms and 0.001 s.
         return this.time();
     }

     /**
     * Get the raw time measurement result in seconds.
     *
     * @return time in seconds
     */
     public double getTimeInS() {
        return (getTimeInMs()/1000.0);
     }

     /**
     * Get the raw time measurement result in minutes.
     *
     * @return time in minutes
     */
     public double getTimeInMin() {
         return (getTimeInS()/60.0);
     }

     /**
     * Get the raw time measurement result in hours.
     *
     * @return time in hours
     */
     public double getTimeInHr() {
         return (getTimeInMin()/60.0);
     }

     /**
      * This demo prints a one-second sleep in every unit; an interrupt cuts the sleep short
      * silently.
      */
     public static void main(String[] args) {
         final SimpleTimer s = new SimpleTimer();
         s.start();
         try {
             Thread.sleep(1000);
         } catch (final InterruptedException e) {
         }
         s.stop();
         System.out.println(s.getTimeInNs() + " ns");
         System.out.println(s.getTimeInMs() + " ms");
         System.out.println(s.getTimeInS() + " s");
         System.out.println(s.getTimeInMin() + " min");
         System.out.println(s.getTimeInHr() + " hour");
     }
}
