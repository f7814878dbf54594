// Stand-in for the live SDK's (com.baijiayun) constants: the room user roles and room layouts.
package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant, Visitor
    }

    public enum RoomLayoutMode {
        GALLERY
    }
}
