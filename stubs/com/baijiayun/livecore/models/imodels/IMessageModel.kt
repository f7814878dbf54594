// Stand-in for the live SDK's (com.baijiayun) chat message: its text.
package com.baijiayun.livecore.models.imodels

interface IMessageModel {
    val content: String?
}
