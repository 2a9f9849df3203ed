/*
 * Play state of an action, which lets start ignore calls while the action is already playing.
 */
package de.caldaria.vorleseapp.bookreader.animation;

public enum AnimationState {
    IDLE,
    PLAYING
}
