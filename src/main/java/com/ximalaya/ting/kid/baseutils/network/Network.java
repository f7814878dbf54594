package com.ximalaya.ting.kid.baseutils.network;

/**
 * The network the device is on: its type and, for a mobile network, the operator.
 */
public class Network {

    public enum Type {
        NONE, MOBILE, WIFI
    }

    public enum Operator {
        CMCC, UNICOM, TELECOM, OTHER
    }

    public final Type type;
    public final Operator operator;

    public Network(Type type, Operator operator) {
        this.type = type;
        this.operator = operator;
    }

    public Network(Type type) {
        this(type, null);
    }

    public boolean isMobileNetwork() {
        return type == Type.MOBILE;
    }

    public boolean hasNoNetwork() {
        return type == Type.NONE;
    }

    @Override
    public String toString() {
        return "Network{" + "type=" + type + ", operator=" + operator + '}';
    }
}
