/*
 * Property delegate holding a non-null value that throws when read before it is set. Each instance
 * stores one value of its own, and writes simply replace it.
 */
package util.delegate

import kotlin.reflect.KProperty

class NotNullProperty<T: Any> : ReadWriteProperty<Any?, T>{
    private var value:T?=null
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // error() throws IllegalStateException naming the property.
        return value?: error("Property ${property.name} should be initialized before get.")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value=value
    }

    override fun toString(): String=
        "NotNullProperty(${if (value !=null) "value=$value" else "value not initialized yet"})"
}
