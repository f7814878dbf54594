package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * One section of a list that a {@link DelegateManager} stitches together: it says how many rows
 * it has, their view types, makes their holders and binds its data to them.
 *
 * Sections grew several names for the same hook over time; each name defers to the next, so a
 * section overrides whichever one it uses: the row count is getItemCount or getCardCount, the view
 * type getItemViewType or getCardViewType, the holder onCreateViewHolder or onCreateCardViewHolder
 * (by default an inflated getLayoutId), the row's data getItem, getItemsAt, getItemData or
 * getCardData, and binding onBindViewHolder, bindViewHolder, onBindCardViewHolder or convert.
 */
public abstract class DelegateAdapter<T, VH extends RecyclerView.ViewHolder> {

    /** The context the section inflates its rows with (a card's host page). */
    protected Context context;

    public int getLayoutId() {
        return 0;
    }

    public int getItemCount() {
        return getCardCount();
    }

    public int getCardCount() {
        return 0;
    }

    public int getItemViewType(int position) {
        return getCardViewType(position);
    }

    public int getCardViewType(int position) {
        return getLayoutId();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateCardViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateCardViewHolder(ViewGroup parent, int viewType) {
        Context inflaterContext = context != null ? context : parent.getContext();
        View view = LayoutInflater.from(inflaterContext).inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }

    public T getItem(int position) {
        return getItemsAt(position);
    }

    public T getItemsAt(int position) {
        return getItemData(position);
    }

    public T getItemData(int position) {
        return getCardData(position);
    }

    public T getCardData(int position) {
        return null;
    }

    public void onBindViewHolder(VH holder, int position, T data) {
        bindViewHolder(holder, position, data);
    }

    public void bindViewHolder(VH holder, int position, T data) {
        onBindCardViewHolder(holder, position, data);
    }

    public void onBindCardViewHolder(VH holder, int position, T data) {
        convert(holder, position, data);
    }

    public void convert(VH holder, int position, T item) {
        convert(holder, item);
    }

    public void convert(VH holder, T item) {
    }

    /** Every row of a section spans the whole width of the list. */
    public int getSpanSize(int position, int spanCount) {
        return spanCount;
    }

    /** Binds the section's row at position (counted within this section). */
    @SuppressWarnings("unchecked")
    final void bind(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position, getItem(position));
    }
}
