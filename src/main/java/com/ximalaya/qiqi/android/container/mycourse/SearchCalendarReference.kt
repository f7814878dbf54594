/*
 * Callable reference bound to a course fragment, naming its three-argument
 * doSearchCalendarAsyncTask together with its JVM signature.
 */
package com.ximalaya.qiqi.android.container.mycourse

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

class SearchCalendarReference(private val fragment: MyCourseFragment) : FunctionReferenceImpl(3, fragment, MyCourseFragment::class.java, "doSearchCalendarAsyncTask", "doSearchCalendarAsyncTask(Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function1;Ljava/lang/Boolean;)V", 0), Function3<(() -> Any?)?, ((response: Any?) -> Unit)?, Boolean?, Unit> {
    /**
     * Forwards all three arguments unchanged to the bound fragment.
     */
    override fun invoke(p1: (() -> Any?)?, p2: ((response: Any?) -> Unit)?, p3: Boolean?) {
        fragment.doSearchCalendarAsyncTask(p1, p2, p3)
    }

}
