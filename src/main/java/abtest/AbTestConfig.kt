package abtest

import com.ximalaya.ting.android.xmabtest.Env
import com.ximalaya.ting.android.xmabtest.interfaces.ILogHelper
import com.ximalaya.ting.android.xmabtest.interfaces.ISignature
import com.ximalaya.ting.android.xmabtest.interfaces.ISpProvider
import com.ximalaya.ting.android.xmabtest.interfaces.IXAbTestIdObservable

/**
 * What the A/B test values need: the store they are kept in, the request signature, the
 * environment, where to log and who to tell when the test id changes.
 */
class AbTestConfig private constructor(
    val spProvider: ISpProvider,
    val signature: ISignature,
    val env: Env,
    val logHelper: ILogHelper?,
    val idObservable: IXAbTestIdObservable?
) {

    class Builder(private val spProvider: ISpProvider, private val signature: ISignature) {
        private var env = Env.ONLINE
        private var logHelper: ILogHelper? = null
        private var idObservable: IXAbTestIdObservable? = null

        fun setEnv(env: Env): Builder = apply { this.env = env }

        fun setLogHelper(logHelper: ILogHelper): Builder = apply { this.logHelper = logHelper }

        fun setIdObservable(idObservable: IXAbTestIdObservable): Builder =
            apply { this.idObservable = idObservable }

        fun build(): AbTestConfig = AbTestConfig(spProvider, signature, env, logHelper, idObservable)
    }
}
