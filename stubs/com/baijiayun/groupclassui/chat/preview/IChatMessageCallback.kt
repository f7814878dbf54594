// Stand-in for the live SDK's (com.baijiayun) group class chat preview callback; no member of it is
// called in this tree.
package com.baijiayun.groupclassui.chat.preview

interface IChatMessageCallback
