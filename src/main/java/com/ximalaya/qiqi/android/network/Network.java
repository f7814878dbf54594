/*
 * Immutable pair of a connection type and a carrier, where the one-argument constructor leaves
 * operator null and isMobile checks only the type; each all() call returns a new array, so a
 * caller that changes it affects no one else.
 */
package com.ximalaya.qiqi.android.network;

public class Network {

    public enum Type {
        NONE, MOBILE, WIFI;

        public static Type[] all() {
            return new Type[] { NONE, MOBILE, WIFI };
        }
    }

    public enum Operator {
        CMCC, UNICOM, TELECOM, OTHER;

        public static Operator[] all() {
            return new Operator[] { CMCC, UNICOM, TELECOM, OTHER };
        }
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

    public boolean isMobile() {
        return type == Type.MOBILE;
    }

    @Override
    public String toString() {
        return "Network{" + "type=" + type + ", operator=" + operator + '}';
    }
}
