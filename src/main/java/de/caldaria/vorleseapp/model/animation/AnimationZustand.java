/*
 * One entry in a state list, pairing an image reference with a sound reference, either of which
 * may be null. Because Strings are immutable, a copy made with the copy constructor and its source
 * do not affect each other through later setter calls.
 */
package de.caldaria.vorleseapp.model.animation;

import java.io.Serializable;

public class AnimationZustand implements Serializable {

    private String bild;
    private String sound;

    public AnimationZustand() {

    }

    public AnimationZustand(String bild, String sound) {
        this.bild = bild;
        this.sound = sound;
    }

    /**
     * Throws NullPointerException if the argument is null.
     */
    public AnimationZustand(AnimationZustand animationZustand) {
        this.bild = animationZustand.getBild();
        this.sound = animationZustand.getSound();
    }

    public String getBild() {
        return bild;
    }

    public void setBild(String bild) {
        this.bild = bild;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
