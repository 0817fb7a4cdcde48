package org.ixrotor.android.kit.srs.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adapters.ItemAdapter;
import app.update.TypedHolder;
import org.ixrotor.android.kit.srs.sprite.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The option dialog: a tapped row becomes the selection, the listener hears the new and old
 * choice with the list's title, and the dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemSelectDialogTest {

    @Test
    public void tappedRowIsSelectedReportedAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemSelectDialog dialog = new ItemSelectDialog(activity, R.style.PopWindowIosStyle);
        dialog.items = new LinkedList();
        SparseArray types = new SparseArray();
        types.put(0, ItemSelectDialog$DialogItemSelectViewHolder.class);
        dialog.adapter = new ItemAdapter(dialog.getContext(), dialog, dialog.items, types, new TypedHolder(dialog, 17));
        List<Object> heard = new ArrayList<>();
        dialog.listener = (current, old, title) -> {
            heard.add(current);
            heard.add(old);
            heard.add(title);
        };
        SelectItem mute = new SelectItem("Mute", 1);
        SelectItem mic = new SelectItem("Microphone", 3);
        mute.selected = true;
        dialog.items.add(mute);
        dialog.items.add(mic);
        dialog.selectedItem = mute;
        dialog.title = "Audio";
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.recyclerView.measure(0, 0);
        dialog.recyclerView.layout(0, 0, 1000, 1000);

        assertEquals("Audio", dialog.titleTv.getText().toString());
        assertEquals(2, dialog.recyclerView.getChildCount());
        assertEquals("Microphone", ((TextView) dialog.recyclerView.getChildAt(1)
                .findViewById(R.id.id_viewholder_item_select_label_tv)).getText().toString());
        assertTrue(dialog.recyclerView.getChildAt(0).findViewById(R.id.id_viewholder_item_select_statue_iv).isSelected());

        dialog.recyclerView.getChildAt(1).performClick();
        assertEquals(List.of(mic, mute, "Audio"), heard);
        assertTrue(mic.selected);
        assertFalse(mute.selected);
        assertSame(mic, dialog.selectedItem);
        assertFalse(dialog.isShowing());
    }
}
