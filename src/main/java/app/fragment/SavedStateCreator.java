/*
 * Rebuilds parcelled objects of several types from one creator class, choosing the type by the
 * kind fixed at construction. Each case reads fields in the exact order its writer emits them, so
 * any change on one side must be matched on the other. An unknown kind makes both createFromParcel
 * and newArray return null.
 */
package app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import recorder.ipc.RecordConfig;
import recorder.ipc.ScreenMessage;
import recorder.ipc.VideoQuality;

/**
 * One creator serves several types, chosen by kind: 0 TabHostState, 3 ScreenMessage and 4 RecordConfig.
 */
public final class SavedStateCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel p) {
    switch (this.kind) {
      case 0:
        // The superclass state is read first, then the tag that TabHostState.writeToParcel writes
        // after it.
        TabHostState state = new TabHostState(p);
        state.currentTag = p.readString();
        return state;
      case 3:
        ScreenMessage message = ScreenMessage.obtain();
        message.what = p.readInt();
        message.arg1 = p.readInt();
        message.arg2 = p.readInt();
        message.text = p.readString();
        // A 0 marker, or any value other than 1 or 2, reads nothing for obj.
        int type = p.readInt();
        // 1: 字符串，2: Parcelable
        if (0 != type) {
          if (2 == type) {
            // On API 33 and later the typed readParcelable overload is used. Older releases have
            // only the untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              message.obj = p.readParcelable(ScreenMessage.class.getClassLoader(), Parcelable.class);
            } else {
              message.obj = p.readParcelable(ScreenMessage.class.getClassLoader());
            }
          } else if (1 == type) {
            message.obj = p.readString();
          }
        }
        message.data = p.readBundle();
        message.sourceId = p.readInt();
        message.targetId = p.readInt();
        return message;
      case 4:
        RecordConfig rc = new RecordConfig(0);
        int id = p.readInt();
        // Quality is stored as its enum ordinal. A value outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        rc.quality = VideoQuality.values()[id];
        rc.tag = p.readString();
        rc.outputDir = p.readString();
        rc.fileName = p.readString();
        rc.density = p.readInt();
        rc.audioSource = p.readInt();
        // The flag is stored as an int, with 1 meaning true.
        rc.saveToAlbum = p.readInt() == 1;
        rc.height = p.readInt();
        rc.width = p.readInt();
        id = p.readInt();
        // The intent is read only when the flag just before it is 1. Otherwise nothing is read for
        // it.
        if (1 == id) {
          rc.intent = p.readParcelable(Intent.class.getClassLoader());
        }
        rc.orientation = p.readInt();
        rc.bitRate = p.readInt();
        return rc;
      case 29:
        FragmentLayoutState layoutState = new FragmentLayoutState(p);
        // Matches FragmentLayoutState.writeToParcel: superclass state, then the tag.
        layoutState.fragmentTag = p.readString();
        return layoutState;
    }
    return null;
  }

  @Override
  public final Object[] newArray(int size) {
    // Same kind mapping as createFromParcel.
    switch (this.kind) {
      case 0:
        return new TabHostState[size];
      case 3:
        return new ScreenMessage[size];
      case 4:
        return new RecordConfig[size];
      case 29:
        return new FragmentLayoutState[size];
    }
    return null;
  }

  public final int kind;

  public SavedStateCreator(int k) {
    this.kind = k;
  }
}
