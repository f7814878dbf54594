/*
 * Holds the flags that LearningCardFactory checks; every flag defaults to true.
 */
package app.learning.card

data class UserStatus(
    val hasEquity: Boolean = true,
    val isBeforeCourse: Boolean = true,
    val hasAddedTeacher: Boolean = true,
    val hasSubscribedReport: Boolean = true,
    val isAfterCourse: Boolean = true,
    val isTodayTaskCompleted: Boolean = true
)
