package com.lanlatra.basic.util;

/**
 * A task that a route or a caller runs by its class name.
 */
public interface Action {
    default void execute(Object... params) {
    }
}
