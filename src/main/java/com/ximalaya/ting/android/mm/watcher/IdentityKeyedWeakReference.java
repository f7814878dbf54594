/*
 * Weakly holds an object under a string key and records its creation time. The reference is
 * registered with a queue, so it is enqueued once the object is collected. Two references are
 * equal when they are the same instance or share a non-null key, and hashCode follows the key, so
 * lookups in hash sets work by key.
 */
package com.ximalaya.ting.android.mm.watcher;

import android.util.JsonWriter;

import java.io.StringWriter;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class IdentityKeyedWeakReference extends WeakReference<Object> {
    public final String key;
    public final long createTime;

    public long destroyTime;

    public int count;

    public IdentityKeyedWeakReference(Object v, String key, ReferenceQueue<Object> queue) {
        super(v, queue);
        this.key = key;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof IdentityKeyedWeakReference)) {
            return false;
        }
        IdentityKeyedWeakReference ref = (IdentityKeyedWeakReference) o;
        return this == ref ||
                (this.key != null && ref.key != null && this.key.equals(ref.key));
    }

    @Override
    public int hashCode() {
        if (key == null) {
            // With no key, equality is identity only, so the inherited identity hash still gives
            // equal objects equal hashes.
            return super.hashCode();
        }
        return key.hashCode();
    }

    @Override
    public String toString() {
        if (get() == null) {
            // Once the referent is cleared, the JSON form is replaced by the literal NULL.
            return "NULL";
        }
        Object ref = get();
        StringWriter writer = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            jsonWriter.name("className").value(ref.getClass().getName());
            jsonWriter.name("createTime").value(createTime);
            jsonWriter.name("destroyTime").value(destroyTime);
            jsonWriter.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writer.toString();
    }
}
