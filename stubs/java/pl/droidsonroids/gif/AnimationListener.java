/*
 * Stand-in for android-gif-drawable's AnimationListener (native library, not runnable on the
 * JVM): told when a loop of the animation ends.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted(int loopNumber);
}
