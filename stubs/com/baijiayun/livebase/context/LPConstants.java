// Stand-in for the live SDK's (com.baijiayun) constants: the room user roles, room layouts and screen share states.
package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant, Visitor
    }

    public enum RoomLayoutMode {
        GALLERY
    }

    public enum LPScreenShareState {
        START, STOP, ERROR
    }
}
