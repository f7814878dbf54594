// Stand-in for the speech evaluation SDK's (SingSound, com.constraint) recording formats.
package com.constraint;

public enum AudioTypeEnum {
    WAV, MP3, PCM
}
