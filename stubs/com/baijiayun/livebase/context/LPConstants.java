// Stand-in for the live SDK's (com.baijiayun) constants: the room user roles, room layouts, screen share states and camera resolutions.
package com.baijiayun.livebase.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant, Visitor
    }

    public enum RoomLayoutMode {
        GALLERY
    }

    public enum LPResolutionType {
        LOW, HIGH, _720, _1080
    }

    public enum LPScreenShareState {
        START, STOP, ERROR
    }
}
