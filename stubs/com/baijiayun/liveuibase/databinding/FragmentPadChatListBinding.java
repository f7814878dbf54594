// Stand-in for the live SDK UI's (com.baijiayun) generated binding of fragment_pad_chat_list.
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

public class FragmentPadChatListBinding {
    public final View root;
    public final View messageReference;
    public final View bjyBaseSomeoneAtYouContainer;
    public final View fragmentChatStickyOutOf3;
    public final TextView chatPrivateStart;
    public final View chatFloatingDiscussion;

    private FragmentPadChatListBinding(View root) {
        this.root = root;
        messageReference = root.findViewById(R.id.message_reference);
        bjyBaseSomeoneAtYouContainer = root.findViewById(R.id.bjy_base_someone_at_you_container);
        fragmentChatStickyOutOf3 = root.findViewById(R.id.fragment_chat_sticky_out_of_3);
        chatPrivateStart = root.findViewById(R.id.chat_private_start);
        chatFloatingDiscussion = root.findViewById(R.id.chat_floating_discussion);
    }

    /**
     * Unlike generated bindings, this bind never throws for a missing view; that field stays null.
     */
    public static FragmentPadChatListBinding bind(View view) {
        return new FragmentPadChatListBinding(view);
    }
}
