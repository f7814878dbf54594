package channel

import com.ximalaya.qiqi.android.MainApplication

/** The app's distribution channel, as the debug panel shows it. */
object ChannelContextProvider {

    /** The channel the app runs as, and the one its manifest declares (CHANNEL meta-data). */
    fun channelInfo(): String {
        val app = MainApplication.getInstance()
        return "channel=${app.getChannel()}, manifest=${ChannelUtil.getChannel(app)}"
    }
}
