package de.caldaria.vorleseapp.util;

/**
 * The outcome of an asynchronous call.
 */
public class Result<T> {
}
