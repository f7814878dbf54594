package dj

/** Builds the (title, body) text pair of a permission tip. */
object TipsBuilder {
    @JvmStatic
    fun create(title: String, content: String): Pair<String, String> = Pair(title, content)
}
