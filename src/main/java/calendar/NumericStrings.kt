package calendar

object NumericStrings {
    /** True for a non-empty string of digits only (e.g. an epoch time sent as text). */
    @JvmStatic
    fun isNumeric(value: String?): Boolean = !value.isNullOrEmpty() && value.all { it in '0'..'9' }
}
