// Stand-in for the live SDK's (com.baijiayun) log switch.
package com.baijiayun.bjyutils.log;

public class LPLogger {
    public static boolean enable = true;
}
