// Stand-in for the speech evaluation SDK's (SingSound, com.constraint) formats sent for scoring.
package com.constraint;

public enum AudioTypeForEvaEnum {
    WAV, MP3, PCM, OPUS
}
