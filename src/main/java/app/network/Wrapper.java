package app.network;

/**
 * Holds a request argument whose own JSON type goes into the request body.
 */
public interface Wrapper {
    Object getValue();
}
