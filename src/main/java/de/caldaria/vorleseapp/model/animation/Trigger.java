/*
 * Animation plus one String id. Wackeln and Zustaende declare their own same-named field, so the
 * id is not reachable through Animation.
 */
package de.caldaria.vorleseapp.model.animation;

public class Trigger extends Animation {

    private String animationTriggerId;

    public String getAnimationTriggerId() {
        return animationTriggerId;
    }

    public void setAnimationTriggerId(String animationTriggerId) {
        this.animationTriggerId = animationTriggerId;
    }
}
