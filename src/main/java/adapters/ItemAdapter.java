/*
 * Adapts a list of SelectableItem rows to a RecyclerView. Each row's viewType picks a holder class
 * from viewTypes. That class is instantiated reflectively, given a freshly inflated layout and
 * wrapped in a Row. On every bind, the holder receives the owner and the item-event listener from
 * eventHandler, then redraws itself from the item, its position and the list size. items is kept
 * by reference, so whoever changes it must notify the adapter.
 */
package adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dike.assistant.dadapter.common.BaseViewHolder;
import com.dike.assistant.dadapter.common.ItemEventListener;
import com.dike.assistant.dadapter.common.SelectableItem;
import com.dike.assistant.dadapter.recyclerview.TRecyclerView;

import java.util.List;

/**
 * Shows a list of items, each through a new view holder of the class registered for its view
 * type. The holders report to the item-event listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Row> {

    /** Who the rows' events are for. */
    public static final class EventHandler {
        public Object listener;
        public ItemEventListener itemEventListener;
    }

    public final Context context;
    public final List items;
    public final SparseArray<Class> viewTypes;
    public final EventHandler eventHandler = new EventHandler();

    public ItemAdapter(Context context, Object owner, List items, SparseArray viewTypes,
            ItemEventListener itemEventListener) {
        this.context = context;
        this.items = items;
        this.viewTypes = viewTypes;
        eventHandler.listener = owner;
        eventHandler.itemEventListener = itemEventListener;
    }

    public void attachTo(TRecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every element must be a SelectableItem, or this cast fails.
        return ((SelectableItem) items.get(position)).viewType;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        try {
            // The registered class needs a no-argument constructor. A reflective failure becomes
            // an IllegalStateException that names the view type.
            holder = (BaseViewHolder) viewTypes.get(viewType).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no view holder for view type " + viewType, e);
        }
        // The view is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches the view itself.
        holder.view = LayoutInflater.from(parent.getContext()).inflate(holder.getResId(), parent, false);
        holder.initView(holder.view);
        return new Row(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        // These are set on every bind because holders are recycled between positions and must not
        // keep another row's listener.
        row.holder.tag = eventHandler.listener;
        row.holder.mEventCallBack = eventHandler.itemEventListener;
        row.holder.refresh((SelectableItem) items.get(position), position, items.size());
    }

    /** The RecyclerView's holder of a row's view holder. */
    public static final class Row extends RecyclerView.ViewHolder {
        public final BaseViewHolder holder;

        /**
         * The RecyclerView holder's itemView is the inner holder's inflated view, so that view
         * must exist before this constructor runs, as onCreateViewHolder ensures.
         */
        Row(BaseViewHolder holder) {
            super(holder.view);
            this.holder = holder;
        }
    }
}
