package adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * A card on a recommended-content page: a list section built for one recommended item, in the
 * page's context, on the list given as [config].
 */
abstract class BaseCardAdapter<T, VH : RecyclerView.ViewHolder>(
    context: Context?,
    val cardItem: Any?,
    val config: AdapterConfig<*>?,
) : DelegateAdapter<T, VH>() {
    init {
        this.context = context
    }
}
