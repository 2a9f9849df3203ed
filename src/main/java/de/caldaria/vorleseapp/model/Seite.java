/*
 * Describes one page as a plain mutable bean: an id, a background image reference, an int text
 * rectangle, the text pieces shown in it and the animations placed on it. No method checks or
 * derives anything, and each getter returns what its setter last stored.
 */
package de.caldaria.vorleseapp.model;

import de.caldaria.vorleseapp.model.animation.Animation;

import java.util.List;

public class Seite {

    private Long id;
    /**
     * Held as a String reference, not as image data, and null until set.
     */
    private String hintergrundbild;
    private int textPositionX;
    private int textPositionY;
    /**
     * Width and height complete the rectangle begun by the X/Y position above; these are ints,
     * while Animation places itself with floats.
     */
    private int textBreite;
    private int textHoehe;
    /**
     * Stored and returned by reference, so changes a caller makes to the list show up in this
     * page.
     */
    private List<Textbaustein> textbausteine;
    /**
     * Animation is abstract, so entries are concrete subclasses such as Wackeln or Zustaende, and
     * reaching their own fields needs a runtime type check.
     */
    private List<Animation> animationen;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHintergrundbild() {
        return hintergrundbild;
    }

    public void setHintergrundbild(String hintergrundbild) {
        this.hintergrundbild = hintergrundbild;
    }

    public int getTextPositionX() {
        return textPositionX;
    }

    public void setTextPositionX(int textPositionX) {
        this.textPositionX = textPositionX;
    }

    public int getTextPositionY() {
        return textPositionY;
    }

    public void setTextPositionY(int textPositionY) {
        this.textPositionY = textPositionY;
    }

    public int getTextBreite() {
        return textBreite;
    }

    public void setTextBreite(int textBreite) {
        this.textBreite = textBreite;
    }

    public int getTextHoehe() {
        return textHoehe;
    }

    public void setTextHoehe(int textHoehe) {
        this.textHoehe = textHoehe;
    }

    public List<Textbaustein> getTextbausteine() {
        return textbausteine;
    }

    public void setTextbausteine(List<Textbaustein> textbausteine) {
        this.textbausteine = textbausteine;
    }

    public List<Animation> getAnimationen() {
        return animationen;
    }

    public void setAnimationen(List<Animation> animationen) {
        this.animationen = animationen;
    }
}
