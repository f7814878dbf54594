// Stand-in for the speech evaluation SDK's (SingSound, com.constraint) scoring place: the cloud or
// the on-device engine.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD("cloud"), NATIVE("native");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
