// Stand-in for the live SDK's (com.baijiayun) constants: the room user roles.
package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant, Visitor
    }
}
