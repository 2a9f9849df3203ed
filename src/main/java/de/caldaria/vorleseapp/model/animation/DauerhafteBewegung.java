/*
 * Extends Animation with a per-state duration, an int rectangle, a float seconds-per-point rate
 * and a list of AnimationZustand entries. The fields animationZustandDauer and animationZustaende
 * match same-named fields in Zustaende. The two classes share only Animation, though, so code that
 * handles both must cast to each class separately to reach these fields.
 */
package de.caldaria.vorleseapp.model.animation;

import java.util.List;

public class DauerhafteBewegung extends Animation {

    /**
     * An int, unlike the float rate below; defaults to 0 until set.
     */
    private int animationZustandDauer;

    /**
     * These four ints form a rectangle of their own, separate from the float placement inherited
     * from Animation. All four default to 0.
     */
    private int animationBewegungRahmenPositionX;
    private int animationBewegungRahmenPositionY;
    private int animationBewegungRahmenBreite;
    private int animationBewegungRahmenHoehe;
    /**
     * A float, so fractional values such as 0.25f are kept as given; defaults to 0.0f.
     */
    private float animationBewegungSekundenProPunkt;

    /**
     * Null until set. The getter hands back the stored list itself, so edits a caller makes change
     * this object.
     */
    private List<AnimationZustand> animationZustaende;

    public int getAnimationZustandDauer() {
        return animationZustandDauer;
    }

    public void setAnimationZustandDauer(int animationZustandDauer) {
        this.animationZustandDauer = animationZustandDauer;
    }

    public int getAnimationBewegungRahmenPositionX() {
        return animationBewegungRahmenPositionX;
    }

    public void setAnimationBewegungRahmenPositionX(int animationBewegungRahmenPositionX) {
        this.animationBewegungRahmenPositionX = animationBewegungRahmenPositionX;
    }

    public int getAnimationBewegungRahmenPositionY() {
        return animationBewegungRahmenPositionY;
    }

    public void setAnimationBewegungRahmenPositionY(int animationBewegungRahmenPositionY) {
        this.animationBewegungRahmenPositionY = animationBewegungRahmenPositionY;
    }

    public int getAnimationBewegungRahmenBreite() {
        return animationBewegungRahmenBreite;
    }

    public void setAnimationBewegungRahmenBreite(int animationBewegungRahmenBreite) {
        this.animationBewegungRahmenBreite = animationBewegungRahmenBreite;
    }

    public int getAnimationBewegungRahmenHoehe() {
        return animationBewegungRahmenHoehe;
    }

    public void setAnimationBewegungRahmenHoehe(int animationBewegungRahmenHoehe) {
        this.animationBewegungRahmenHoehe = animationBewegungRahmenHoehe;
    }

    public float getAnimationBewegungSekundenProPunkt() {
        return animationBewegungSekundenProPunkt;
    }

    public void setAnimationBewegungSekundenProPunkt(float animationBewegungSekundenProPunkt) {
        this.animationBewegungSekundenProPunkt = animationBewegungSekundenProPunkt;
    }

    public List<AnimationZustand> getAnimationZustaende() {
        return animationZustaende;
    }

    public void setAnimationZustaende(List<AnimationZustand> animationZustaende) {
        this.animationZustaende = animationZustaende;
    }
}
