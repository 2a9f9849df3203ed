/*
 * Holds one step of a sequence: the image to show and the sound to play. Either may be null when
 * the step has none.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import de.caldaria.vorleseapp.bookreader.Resource;

public class ImageAndSoundState {
    private final Resource imageResource;
    private final PlaySound playSound;

    public ImageAndSoundState(Resource imageResource, PlaySound playSound) {
        this.imageResource = imageResource;
        this.playSound = playSound;
    }


    public Resource getImageResource() {
        return imageResource;
    }

    public PlaySound getPlaySound() {
        return playSound;
    }
}
