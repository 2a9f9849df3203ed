/*
 * Contract for one effect that an animation view starts and stops as a unit.
 */
package de.caldaria.vorleseapp.bookreader.animation;

public interface AnimationAction {
    void start();

    void stop();
}
