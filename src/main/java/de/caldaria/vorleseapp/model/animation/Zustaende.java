/*
 * Extends Animation with a list of AnimationZustand entries plus several settings: whether the
 * state change is automatic, a per-state duration, a repeat count, a click-sound flag and a
 * trigger id. Fields that are never set stay false, 0 or null. The setters accept any value,
 * including an empty or null list and zero or negative numbers.
 */
package de.caldaria.vorleseapp.model.animation;

import java.util.List;

public class Zustaende extends Animation {

    private boolean animationIstZustandWechselAutomatisch;
    private int animationZustandDauer;
    private int animationZustandAnzahlWiederholungen;
    /**
     * Separate from the inherited animationIstTouchDeaktiviert; each flag is set on its own.
     */
    private boolean animationIstKlickSoundDeaktiviert;

    private String animationTriggerId;

    /**
     * Stored and returned by reference, so callers share the same list object with this instance.
     */
    private List<AnimationZustand> animationZustaende;

    public boolean isAnimationIstZustandWechselAutomatisch() {
        return animationIstZustandWechselAutomatisch;
    }

    public void setAnimationIstZustandWechselAutomatisch(boolean animationIstZustandWechselAutomatisch) {
        this.animationIstZustandWechselAutomatisch = animationIstZustandWechselAutomatisch;
    }

    public int getAnimationZustandDauer() {
        return animationZustandDauer;
    }

    public void setAnimationZustandDauer(int animationZustandDauer) {
        this.animationZustandDauer = animationZustandDauer;
    }

    public int getAnimationZustandAnzahlWiederholungen() {
        return animationZustandAnzahlWiederholungen;
    }

    public void setAnimationZustandAnzahlWiederholungen(int animationZustandAnzahlWiederholungen) {
        this.animationZustandAnzahlWiederholungen = animationZustandAnzahlWiederholungen;
    }

    public List<AnimationZustand> getAnimationZustaende() {
        return animationZustaende;
    }

    public void setAnimationZustaende(List<AnimationZustand> animationZustaende) {
        this.animationZustaende = animationZustaende;
    }

    public String getAnimationTriggerId() {
        return animationTriggerId;
    }

    public void setAnimationTriggerId(String animationTriggerId) {
        this.animationTriggerId = animationTriggerId;
    }

    public boolean isAnimationIstKlickSoundDeaktiviert() {
        return animationIstKlickSoundDeaktiviert;
    }

    public void setAnimationIstKlickSoundDeaktiviert(boolean animationIstKlickSoundDeaktiviert) {
        this.animationIstKlickSoundDeaktiviert = animationIstKlickSoundDeaktiviert;
    }
}
