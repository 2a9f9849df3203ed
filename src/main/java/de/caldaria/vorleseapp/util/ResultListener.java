package de.caldaria.vorleseapp.util;

/**
 * Receives the result of an asynchronous call.
 */
public interface ResultListener<T> {
}
