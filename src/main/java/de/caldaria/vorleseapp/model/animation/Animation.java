/*
 * Abstract base holding what every animation on a page shares: a float rectangle for placement,
 * three flags, references to a sound and an image, and an int z-index. Subclasses add their own
 * fields on top. It implements Serializable, and AnimationZustand does too, so the state lists
 * held by subclasses can be serialized when the List implementation allows it. A field left unset
 * keeps its default: 0.0f for floats, false for flags, null for strings and 0 for the z-index.
 */
package de.caldaria.vorleseapp.model.animation;

import java.io.Serializable;

public abstract class Animation implements Serializable {

    /**
     * Floats, unlike the int text rectangle in Seite.
     */
    private float animationPositionX;
    private float animationPositionY;

    private float animationBreite;
    private float animationHoehe;

    /**
     * All three flags start false until their setters are called.
     */
    private boolean animationIstWiederholbar;
    private boolean animationIstTouchDeaktiviert;

    private boolean animationHatAutostart;

    /**
     * Sound, for example, adds no fields of its own and carries its data only in these two
     * inherited fields.
     */
    private String animationSound;
    private String animationBild;

    /**
     * Every animation whose z-index was never set holds 0, so such animations all share one value
     * here.
     */
    private int animationZIndex;

    public float getAnimationPositionX() {
        return animationPositionX;
    }

    public void setAnimationPositionX(float animationPositionX) {
        this.animationPositionX = animationPositionX;
    }

    public float getAnimationPositionY() {
        return animationPositionY;
    }

    public void setAnimationPositionY(float animationPositionY) {
        this.animationPositionY = animationPositionY;
    }

    public float getAnimationBreite() {
        return animationBreite;
    }

    public void setAnimationBreite(float animationBreite) {
        this.animationBreite = animationBreite;
    }

    public float getAnimationHoehe() {
        return animationHoehe;
    }

    public void setAnimationHoehe(float animationHoehe) {
        this.animationHoehe = animationHoehe;
    }

    public boolean isAnimationIstWiederholbar() {
        return animationIstWiederholbar;
    }

    public void setAnimationIstWiederholbar(boolean animationIstWiederholbar) {
        this.animationIstWiederholbar = animationIstWiederholbar;
    }

    public boolean isAnimationHatAutostart() {
        return animationHatAutostart;
    }

    public void setAnimationHatAutostart(boolean animationHatAutostart) {
        this.animationHatAutostart = animationHatAutostart;
    }

    public String getAnimationSound() {
        return animationSound;
    }

    public void setAnimationSound(String animationSound) {
        this.animationSound = animationSound;
    }

    public String getAnimationBild() {
        return animationBild;
    }

    public void setAnimationBild(String animationBild) {
        this.animationBild = animationBild;
    }

    public int getAnimationZIndex() {
        return animationZIndex;
    }

    public void setAnimationZIndex(int animationZIndex) {
        this.animationZIndex = animationZIndex;
    }

    public boolean isAnimationIstTouchDeaktiviert() {
        return animationIstTouchDeaktiviert;
    }

    public void setAnimationIstTouchDeaktiviert(boolean animationIstTouchDeaktiviert) {
        this.animationIstTouchDeaktiviert = animationIstTouchDeaktiviert;
    }
}
