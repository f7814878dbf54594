/*
 * Delegate contract for a read-only property, taking the owner and property metadata.
 */
package util.delegate

import kotlin.reflect.KProperty

interface ReadOnlyProperty<in T, out V>{
    operator fun getValue(thisRef:T,property: KProperty<*>):V
}
