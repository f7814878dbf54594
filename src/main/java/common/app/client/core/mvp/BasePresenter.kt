package common.app.client.core.mvp

/**
 * A screen's presenter; [destroy] ends its work when the screen is destroyed.
 */
interface BasePresenter {
    fun destroy()
}
