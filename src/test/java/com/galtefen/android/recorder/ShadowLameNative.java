package com.galtefen.android.recorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native library mp3lame that LameNative loads (not here, it can't load on the
 * JVM, and no Java LAME encoder is served). The tree calls only getLameVersion, which the
 * evaluation managers read their service credentials from; those stay in the native library, so
 * every index answers an empty string (the evaluation stand-in needs no credentials).
 */
@Implements(LameNative.class)
public class ShadowLameNative {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String getLameVersion(int version) {
        return "";
    }
}
