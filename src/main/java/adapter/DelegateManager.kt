package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The sections of one list, in order. Positions run through the sections one after another; a
 * view type is kept with the section that first used it, so each holder is made and bound by its
 * own section. It is the [AdapterConfig] its cards are built with.
 */
class DelegateManager<VH : RecyclerView.ViewHolder> : AdapterConfig<VH> {

    private val adapters = mutableListOf<DelegateAdapter<*, *>>()
    private val ownerOfViewType = HashMap<Int, DelegateAdapter<*, *>>()
    private var spanCount = 1

    fun addAdapter(adapter: DelegateAdapter<*, *>) {
        adapters.add(adapter)
    }

    /** An index past the end appends. */
    fun insertAdapter(index: Int, adapter: DelegateAdapter<*, *>) {
        adapters.add(index.coerceIn(0, adapters.size), adapter)
    }

    fun adapterCount(): Int = adapters.size

    fun clear() {
        adapters.clear()
        ownerOfViewType.clear()
    }

    /** All rows of all sections. */
    fun count(): Int = adapters.sumOf { it.itemCount }

    fun itemCount(): Int = count()

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    fun getSpanSize(position: Int): Int {
        val (adapter, local) = locate(position) ?: return spanCount
        return adapter.getSpanSize(local, spanCount)
    }

    fun spanSizeOf(position: Int): Int = getSpanSize(position)

    fun getItemViewType(position: Int): Int {
        val (adapter, local) = locate(position) ?: return 0
        val viewType = adapter.getItemViewType(local)
        ownerOfViewType.getOrPut(viewType) { adapter }
        return viewType
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val adapter = ownerOfViewType[viewType]
            ?: throw IllegalStateException("No section for view type $viewType")
        return adapter.onCreateViewHolder(parent, viewType)
    }

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (adapter, local) = locate(position) ?: return
        adapter.bind(holder, local)
    }

    private fun locate(position: Int): Pair<DelegateAdapter<*, *>, Int>? {
        if (position < 0) return null
        var start = 0
        for (adapter in adapters) {
            val size = adapter.itemCount
            if (position < start + size) return adapter to position - start
            start += size
        }
        return null
    }
}
