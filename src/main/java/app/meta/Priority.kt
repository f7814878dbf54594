/*
 * Declares an integer priority on a class, default 0, readable through reflection at runtime.
 */
package app.meta

@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Priority(val priority: Int = 0)
