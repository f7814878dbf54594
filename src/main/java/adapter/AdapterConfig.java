package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a card list gives each card adapter it hosts. The list's {@link DelegateManager} is one;
 * cards keep it to know the list they belong to.
 */
public interface AdapterConfig<VH extends RecyclerView.ViewHolder> {
}
