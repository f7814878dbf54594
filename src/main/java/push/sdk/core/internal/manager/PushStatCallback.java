package push.sdk.core.internal.manager;

import com.ximalaya.ting.android.xmpushservice.model.PushStat;

/** Reports a push's receive and click stats; true when the report went through. */
public interface PushStatCallback {
    boolean reportReceive(PushStat stat);

    boolean reportClick(PushStat stat);
}
