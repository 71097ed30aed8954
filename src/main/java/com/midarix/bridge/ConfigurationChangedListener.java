/*
 * Single-method callback; the tests register lambdas and method references as listeners.
 */
package com.midarix.bridge;

/**
 * Implemented by the game: receives the screen size as {"width":W,"height":H} in pixels.
 */
public interface ConfigurationChangedListener
{
    void onConfigurationChanged(String json);
}
