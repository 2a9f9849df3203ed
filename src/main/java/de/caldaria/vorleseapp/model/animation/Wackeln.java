/*
 * Extends Animation with an int duration and count, a float angle, a float pivot point and a
 * trigger id. Like Trigger and Zustaende, it declares animationTriggerId itself instead of
 * inheriting it.
 */
package de.caldaria.vorleseapp.model.animation;

public class Wackeln extends Animation {

    /**
     * Both ints default to 0 when never set, and the setters accept any value, including
     * negatives.
     */
    private int animationWackelnDauer;
    private int animationWackelnAnzahl;

    private float animationWackelnWinkel;
    /**
     * The pivot coordinates are floats, like the inherited placement, not ints like the rectangle
     * in DauerhafteBewegung.
     */
    private float animationWackelnFixpunktX;
    private float animationWackelnFixpunktY;

    /**
     * Null when no id has been set.
     */
    private String animationTriggerId;

    public int getAnimationWackelnDauer() {
        return animationWackelnDauer;
    }

    public void setAnimationWackelnDauer(int animationWackelnDauer) {
        this.animationWackelnDauer = animationWackelnDauer;
    }

    public int getAnimationWackelnAnzahl() {
        return animationWackelnAnzahl;
    }

    public void setAnimationWackelnAnzahl(int animationWackelnAnzahl) {
        this.animationWackelnAnzahl = animationWackelnAnzahl;
    }

    public float getAnimationWackelnWinkel() {
        return animationWackelnWinkel;
    }

    public void setAnimationWackelnWinkel(float animationWackelnWinkel) {
        this.animationWackelnWinkel = animationWackelnWinkel;
    }

    public float getAnimationWackelnFixpunktX() {
        return animationWackelnFixpunktX;
    }

    public void setAnimationWackelnFixpunktX(float animationWackelnFixpunktX) {
        this.animationWackelnFixpunktX = animationWackelnFixpunktX;
    }

    public float getAnimationWackelnFixpunktY() {
        return animationWackelnFixpunktY;
    }

    public void setAnimationWackelnFixpunktY(float animationWackelnFixpunktY) {
        this.animationWackelnFixpunktY = animationWackelnFixpunktY;
    }

    public String getAnimationTriggerId() {
        return animationTriggerId;
    }

    public void setAnimationTriggerId(String animationTriggerId) {
        this.animationTriggerId = animationTriggerId;
    }
}
