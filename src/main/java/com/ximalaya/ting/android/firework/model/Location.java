package com.ximalaya.ting.android.firework.model;

/**
 * Where a popup shows; passed along with a tracked dialog event.
 */
public class Location {
}
