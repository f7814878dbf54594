/*
 * Extends the read-only delegate contract with a setter taking the same owner and property.
 */
package util.delegate

import kotlin.reflect.KProperty

interface ReadWriteProperty<in T, V> : ReadOnlyProperty<T,V>{
    override operator fun getValue(thisRef:T,property: KProperty<*>):V
    operator fun setValue(thisRef:T,property: KProperty<*>,value:V)
}
