package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The RecyclerView adapter of a card page: it shows the sections of [delegateManager] one after
 * another. Callers change the sections on the manager, then notify this adapter.
 */
class VipAdapter(private val delegateManager: DelegateManager<RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = delegateManager.count()

    override fun getItemViewType(position: Int): Int = delegateManager.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateManager.onBindViewHolder(holder, position)
    }
}
