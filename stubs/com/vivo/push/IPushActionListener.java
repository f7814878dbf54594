package com.vivo.push;

/**
 * Stand-in for the vivo push SDK's IPushActionListener (not served): hears the state code of a
 * turn-on or turn-off request (0 is success).
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
