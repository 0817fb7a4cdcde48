package titlebar;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import org.ixrotor.android.kit.srs.sprite.R;

import support.TitleBarListener;

/**
 * Looks up and caches the views of a title bar, and passes its button clicks to the listener.
 */
public final class TitleBarHelper implements View.OnClickListener {
    public TitleBarListener listener;
    public final SparseArray<View> viewCache = new SparseArray<>();
    public View rootView;

    /** Takes the view that holds the title bar and listens to its left and right buttons. */
    public void bind(View root, Bundle savedInstanceState) {
        rootView = root;
        viewCache.clear();
        for (int id : new int[]{R.id.id_base_title_left_btn, R.id.id_base_title_right_btn}) {
            View button = findView(id, View.class);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    /** The view with the id under the bound root, or null. */
    public <T extends View> T findView(int id, Class<T> type) {
        View view = viewCache.get(id);
        if (view == null && rootView != null) {
            view = rootView.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return type.cast(view);
    }

    public void setTitle(String title) {
        findView(R.id.id_base_title_label_tv, TextView.class).setText(title);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onTitleBarViewClicked(view);
        }
    }
}
