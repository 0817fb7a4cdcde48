/*
 * Base for list screens made of one RecyclerView plus a status view shown in its place when the
 * list is empty. onInitComponents builds that status view (an image above a text) and an adapter
 * over itemList, using view types supplied by the subclass. For inflate type 0, onInitView sets up
 * the RecyclerView, moves the status view into the list's parent as its empty view, and calls
 * onRecyclerViewReady. onViewCreated hands the subclass a LoadParams with offset -1 through
 * configureList. ListItemEvents routes row clicks, long presses and check changes back to
 * overridable hooks.
 */
package org.ixrotor.android.kit.srs.framework.base.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dike.assistant.dadapter.common.DataItem;
import com.dike.assistant.dadapter.recyclerview.TRecyclerView;

import emptyview.EmptyStateConfig;

import recycler.ListItemDecoration;
import adapters.ItemAdapter;

import loader.LoadParams;

import com.dike.assistant.dadapter.common.ItemEventListener;
import com.dike.assistant.dadapter.common.SelectableItem;

import java.util.LinkedList;

import org.ixrotor.android.kit.srs.sprite.R;

public abstract class BaseListFragment<VI extends DataItem>
        extends BaseFragment {
    /**
     * Built once per onInitComponents and reused by every view created afterwards, which is why
     * onInitView detaches its emptyView from any earlier parent.
     */
    public EmptyStateConfig emptyState;
    /**
     * The same list object is passed to the adapter, so rows are changed by editing this list.
     */
    public LinkedList<VI> itemList;
    public ItemAdapter adapter;


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_base_list_common;
    }

    @Override
    public void onInitComponents(Bundle savedInstanceState) {
        Context context = getContext();
        EmptyStateConfig base = new EmptyStateConfig();

        base.loadingText  = context.getString(R.string.ev_load_text);
        base.noDataText  = context.getString(R.string.ev_load_text_no_data);
        base.errorText  = "获取数据失败，点击重试~";
        // build dev root layout
        base.rootLayout = new LinearLayout(context);
        base.rootLayout.setId(R.id.id_dev_root_view);
        base.rootLayout.setOrientation(LinearLayout.VERTICAL);
        base.rootLayout.setGravity(Gravity.CENTER);
        // build image view
        base.imageView = new ImageView(context);
        base.imageView.setId(R.id.id_dev_image_view);
        base.rootLayout.addView(base.imageView);
        // build text view
        base.textView = new TextView(context);
        base.textView.setId(R.id.id_dev_text_view);
        base.textView.setGravity(Gravity.CENTER);
        base.textView.setTextColor(context.getResources().getColor(R.color.gc_light_black));
        base.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.main_text_size_small));
        base.rootLayout.addView(base.textView);
        View rootView = base.rootLayout;
        base.emptyView = rootView;
        if (rootView != null) {
            // The config object itself handles clicks on the status view.
            rootView.setOnClickListener(base);
        }
        // set state
        int state = 1;
        // State 1 is applied only when it differs from the config's current state, so applyState
        // does not run again for a value already set.
        if (state != base.state) {
            base.state = state;
            base.applyState(state);
        }
        emptyState = base;

        itemList = new LinkedList<>();
        // Called once per onInitComponents, before any view exists, so subclasses cannot rely on
        // views or loaded items here.
        SparseArray viewTypes = createViewTypes();
        adapter = new ItemAdapter(getContext(), this, itemList, viewTypes,
                new ListItemEvents(this));
    }

    public abstract SparseArray createViewTypes();

    /**
     * Runs after super, so the first-view keyboard handling happens before configureList. offset
     * -1 (refresh) is the starting value the subclass receives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoadParams config = new LoadParams();
        config.offset = -1;
        configureList(config);
    }

    public abstract void configureList(LoadParams config);

    /**
     * Called last for inflate type 0, after the adapter, decoration and empty view are in place;
     * it does nothing by default.
     */
    public void onRecyclerViewReady(TRecyclerView recyclerView) {

    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int inflateType) {
        super.onInitView(savedInstanceState, rootView, inflateType);
        // Only inflate type 0 sets up the list; any other type does nothing beyond the base class.
        switch (inflateType) {
            case 0:
                TRecyclerView lv = (TRecyclerView) rootView.findViewById(R.id.id_fragment_base_rv);
                lv.setFastScrollEnabled(false);
                // sets performance
                lv.setHasFixedSize(true);
                LinearLayoutManager l = new LinearLayoutManager(getContext());
                l.setOrientation(LinearLayoutManager.VERTICAL);
                lv.setLayoutManager(l);
                lv.addItemDecoration(new ListItemDecoration(getActivity()));
                adapter.attachTo(lv);
                // Re-applies state 1 only if it has changed since onInitComponents, for example
                // when a new view follows an earlier load.
                int state = 1;
                if (state != emptyState.state) {
                    emptyState.state = state;
                    emptyState.applyState(state);
                }

                // move the empty view next to the list
                ViewParent parent = lv.getParent();
                // The instanceof check alone already rules out a null parent.
                if (parent != null && parent instanceof ViewGroup) {
                    ViewGroup parentView = (ViewGroup) parent;
                    if (emptyState.emptyView != null) {
                        ViewParent emptyViewParent = emptyState.emptyView.getParent();
                        if (emptyViewParent != null && emptyViewParent instanceof ViewGroup) {
                            ViewGroup emptyViewParentViewGroup = (ViewGroup) emptyViewParent;
                            // A view can have only one parent, and addView throws
                            // IllegalStateException otherwise; this matters when a recreated view
                            // reuses the same emptyView.
                            emptyViewParentViewGroup.removeView(emptyState.emptyView);
                        }
                        // Starts hidden and gets the list's own layout params, so it fills the
                        // list's slot in the parent.
                        emptyState.emptyView.setVisibility(View.GONE);
                        parentView.addView(emptyState.emptyView, lv.getLayoutParams());
                        lv.setEmptyView(emptyState.emptyView);
                    }
                }
                onRecyclerViewReady(lv);
                break;
            default:
                break;
        }
    }

    public void onItemLoaded(DataItem item) {
    }

    public void onItemViewBound(View itemView, DataItem item) {
    }

    public void onItemCheckedChanged(DataItem item) {
    }

    /*~---------- life cycle ----------~*/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hands the rows' events to the list fragment: clicks on a row's views go to onItemViewBound,
     * a long press on a row to onItemLoaded, and check changes to onItemCheckedChanged.
     */
    public static final class ListItemEvents implements ItemEventListener {
        public final BaseListFragment owner;

        public ListItemEvents(BaseListFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean onItemClick(View view, SelectableItem item, int position) {
            owner.onItemViewBound(view, (DataItem) item);
            return true;
        }

        @Override
        public boolean onItemLongClick(View view, SelectableItem item, int position) {
            owner.onItemLoaded((DataItem) item);
            return true;
        }

        @Override
        public boolean selectItem(View view, SelectableItem item, int position) {
            owner.onItemCheckedChanged((DataItem) item);
            return true;
        }
    }
}
