/*
 * Adds nothing to Animation; only its type sets it apart from other subclasses.
 */
package de.caldaria.vorleseapp.model.animation;

public class Sound extends Animation {
}
