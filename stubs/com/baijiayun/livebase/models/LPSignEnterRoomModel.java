// Stand-in for the live SDK's (com.baijiayun) signed room entry: room, user and signature.
package com.baijiayun.livebase.models;

import com.baijiayun.livebase.context.LPConstants;

import java.io.Serializable;

public class LPSignEnterRoomModel implements Serializable {
    public long roomId;
    public String userName;
    public String userNumber;
    public String userAvatar;
    public int userRole;
    public LPConstants.LPUserType userType;
    public String sign;

    public LPSignEnterRoomModel(long roomId, String userName, String userNumber, String userAvatar,
                                int userRole, LPConstants.LPUserType userType, String sign) {
        this.roomId = roomId;
        this.userName = userName;
        this.userNumber = userNumber;
        this.userAvatar = userAvatar;
        this.userRole = userRole;
        this.userType = userType;
        this.sign = sign;
    }
}
