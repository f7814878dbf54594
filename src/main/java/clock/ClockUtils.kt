package clock

/**
 * The app's clock. [currTimeUrl] is the server time address the hosts are set to; no offset
 * against it is kept, so [currentTime] is the device time in milliseconds.
 */
object ClockUtils {
    @JvmField
    var currTimeUrl: String? = null

    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()
}
