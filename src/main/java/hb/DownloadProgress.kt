package hb

/** Bytes written so far against the file's total length. */
class DownloadProgress {
    var currentLength: Long = 0
        private set
    var totalLength: Long = 0
        private set

    fun setCurrentLength(length: Long) {
        currentLength = length
    }

    fun setTotalLength(length: Long) {
        totalLength = length
    }

    /** Percent done, 0.0 to 100.0; 0.0 while the total is unknown. */
    val percent: Double
        get() = if (totalLength <= 0) 0.0 else currentLength * 100.0 / totalLength

    fun value(): Double = percent

    override fun toString(): String = "DownloadProgress($currentLength/$totalLength)"
}
