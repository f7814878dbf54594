package com.ximalaya.ting.kid.data.web.internal

import com.google.gson.Gson
import com.ximalaya.ting.kid.domain.exception.common.ServerError
import okhttp3.Response
import java.lang.reflect.ParameterizedType

/** Blocking requests whose JSON answer is read into a wrapper and turned into a model. */
object Remote {

    private val GSON = Gson()

    /**
     * W must be bound to a concrete class by the direct subclass (an object expression), because
     * it is read by reflection. A non-2xx answer throws ServerError with its status.
     */
    abstract class RemoteTask<R, W>(private val response: Response) {

        abstract fun convert(wrapper: W): R

        fun execute(): R {
            response.use {
                if (!it.isSuccessful) throw ServerError(it.code)
                @Suppress("UNCHECKED_CAST")
                val wrapperClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<W>
                return convert(GSON.fromJson(it.body!!.string(), wrapperClass))
            }
        }
    }
}
