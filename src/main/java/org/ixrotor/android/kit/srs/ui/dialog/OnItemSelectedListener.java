/*
 * Reports a list choice: the new item, the previous item or null, and the dialog title.
 */
package org.ixrotor.android.kit.srs.ui.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OnItemSelectedListener {

    void onItemSelected(@NonNull SelectItem currentItem, @Nullable SelectItem oldItem,
                        String title);
}
