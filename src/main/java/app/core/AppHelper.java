/*
 * Gathers unrelated behaviours into one class, where the kind field and the two untyped slots
 * primary and secondary decide what each method works on. Each constructor stores particular
 * objects in those slots, and each method casts them back to the types it expects. A method called
 * on an instance built for another kind can therefore fail with a ClassCastException or
 * NullPointerException. The behaviours are a synchronized linked queue, a per-key lock release
 * with pooling, a share-handler cache, a Wi-Fi lock toggle, a program-stream timestamp search,
 * update-error handling, cache-directory choice and window-inset dispatch. An int-array position
 * table with a list of full-span items is kept in step by ensureSize, invalidateAfter, the two
 * offset methods and clear.
 */
package app.core;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import util.Helpers;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.FullSpanItem;
import androidx.viewpager.widget.ViewPager;

import app.update.ContentRequest;

import com.bumptech.glide.load.engine.cache.DiskCacheWriteLocker;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import media3.TimestampAdjuster;
import media3.Util;
import media3.Log;

import media3.PsDurationReader;

import host.HostContext;

import interrupt.FlowInterruptException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import okio.Options;

import androidx.collection.ArrayMap;

import tracker.ActivityTracker;

import media3.TimestampSeeker;
import media3.ExtractorInput;

import share.douyin.DouYinShareSender;

/**
 * Shared helper whose behaviour is selected by {@link #kind}; {@link #primary} and
 * {@link #secondary} hold the state used by that behaviour.
 */
public final class AppHelper implements TimestampSeeker, OnApplyWindowInsetsListener, DiskLruCacheFactory.CacheDirectoryGetter, io.reactivex.rxjava3.functions.Consumer {
    /**
     * Lazily created kind-0 singleton; volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile AppHelper instance;
    /**
     * Selects the behaviour; set once by every constructor and only read afterwards, by clear and
     * toString.
     */
    public int kind;
    /**
     * Untyped slot whose meaning depends on kind: a queue head, a Context, an int array, a
     * TimestampAdjuster, a Rect, a pool and so on.
     */
    public Object primary;
    /**
     * Second untyped slot, paired with primary: a queue tail, a Map, a ParsableByteArray, a
     * ViewPager, an ActivityTracker and so on.
     */
    public Object secondary;
    /** Kind 0: the publish listeners, the set in primary. */
    public Object listeners;

    /**
     * Returns the shared kind-0 instance, creating it at most once even when several threads race
     * on the first call.
     */
    public static AppHelper getInstance() {
        // The first check skips the lock on every call after creation; the second check inside the
        // lock stops two racing threads from both constructing.
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper(0);
                }
            }
        }
        return instance;
    }

    /**
     * The no-argument form builds kind 27, the thread-pool and main-thread Handler pair.
     */
    public AppHelper() {
        this(27);
    }

    /**
     * Formats bitmap dimensions for messages; for example 100, 50 and ARGB_8888 give "[100x50],
     * ARGB_8888".
     */
    public static String getBitmapString(int width, int height, Bitmap.Config config) {
        return "[" + width + "x" + height + "], " + config;
    }

    /**
     * Wraps each string in double quotes and escapes it with JsonUtf8Writer.REPLACEMENT_CHARS for characters
     * below 128. U+2028 and U+2029 are always escaped. All other characters are copied unchanged.
     */
    public static AppHelper escapeJsStrings(java.lang.String... ss) {
        try {
            if (false) {
                throw (IOException) null;
            }
            // One quoted, escaped encoding per input string, collected for Options.of in the same
            // order as ss.
            okio.ByteString[] byteStrings = new okio.ByteString[ss.length];
            okio.Buffer buffer = new okio.Buffer();
            for (int i1 = 0; i1 < ss.length; i1++) {
                String s1 = ss[i1];
                String[] replacements = com.squareup.moshi.JsonUtf8Writer.REPLACEMENT_CHARS;
                // One Buffer is reused for every string; each pass drains it through readByte and
                // readByteString, so nothing carries over to the next string.
                buffer.writeByte(34); // Opening quote
                int length = s1.length();
                int i2 = 0;
                // i2 marks the start of the run of characters not yet written; unescaped
                // characters are skipped over and later flushed in one writeUtf8 call.
                for (int i3 = 0; i3 < length; i3++) {
                    char charAt = s1.charAt(i3);
                    String s2;
                    // ASCII characters use the table entry for that code, and a null entry means
                    // no escaping; above 127 only U+2028 and U+2029 are rewritten. For a"b the run
                    // a is flushed, then the quote's replacement, then b at the end.
                    if (charAt < 128) {
                        s2 = replacements[charAt];
                        if (s2 == null) {
                            continue;
                        }
                    } else if (charAt == '\u2028') {
                        s2 = "\\u2028";
                    } else if (charAt == '\u2029') {
                        s2 = "\\u2029";
                    } else {
                        continue;
                    }
                    // Flushes the pending plain run before writing the escape, so the output keeps
                    // the original character order.
                    if (i2 < i3) {
                        buffer.writeUtf8(s1, i2, i3);
                    }
                    buffer.writeUtf8(s2, 0, s2.length());
                    i2 = i3 + 1;
                }
                // Writes the trailing plain run that follows the last escape, or the whole string
                // when nothing needed escaping.
                if (i2 < length) {
                    buffer.writeUtf8(s1, i2, length);
                }
                buffer.writeByte(34); // Closing quote
                // Drops the opening quote, so each stored ByteString is the escaped text plus the
                // closing quote only.
                buffer.readByte();
                byteStrings[i1] = buffer.readByteString();
            }
            // Keeps a copy of the raw strings in primary alongside the Options built from the
            // encoded forms, as a kind-13 instance.
            return new AppHelper(13, ss.clone(), Options.of(byteStrings));
        } catch (java.io.IOException e) {
            // Any IOException from the in-memory buffer is rethrown as an AssertionError rather
            // than declared.
            throw new AssertionError(e);
        }
    }

    /**
     * Removes and returns the head item of the linked queue, or null when the queue is empty; it
     * does not wait for an item.
     */
    public final synchronized event.PendingPost dequeue() {
        event.QueueNode head = (event.QueueNode) primary;
        // When the removed node was the last one, the tail is also cleared, so head and tail stay
        // both null or both set.
        if (head != null && (primary = (event.QueueNode) head.next) == null) {
            secondary = null;
        }
        return head != null ? (event.PendingPost) head.item : null;
    }

    /**
     * Sends a video share through a handler picked by type, creating and caching that handler on
     * its first use.
     */
    public final void runOperation(int type, HostContext activity, String first, String second) {
        Application application = activity.getApplication();
        // secondary is a Map from type to handler; each handler is built and initialised once and
        // then reused for later calls with the same type.
        ShareApi handler = (ShareApi) ((Map) secondary).get(type);
        // Types 1 and 2 get their own sender classes, with the state each needs set before init;
        // any other type caches a no-op handler, so unknown types also stop retrying creation.
        if (handler == null) {
            if (type == 1) {
                DouYinShareSender created = new DouYinShareSender();
                handler = created;
                created.initialized = false;
            } else if (type == 2) {
                share.KuaiShouShareSender created = new share.KuaiShouShareSender();
                handler = created;
                created.pendingStates = new HashMap<>();
            } else {
                handler = new NoOpShareApi();
            }
            // init runs with the Application before the handler enters the cache, so a cached
            // handler has always been initialised.
            handler.init(application);
            ((Map) secondary).put(type, handler);
        }
        // first and second are passed through to shareVideo unchanged.
        handler.shareVideo(activity, first, second);
    }

    /**
     * The lock's interestedThreads field counts interested threads. When it reaches 0, the entry leaves the map
     * and is passed to primary's offer method.
     */
    public final void releaseLock(String safeKey) {
        // Declared outside the synchronized block so the unlock below can run after the monitor on
        // this is released.
        DiskCacheWriteLocker.WriteLock lock;
        synchronized (this) {
            Object entry = ((Map) secondary).get(safeKey);
            // A key with no map entry fails here; every release needs a matching entry.
            Helpers.checkNotNull(entry);
            lock = (DiskCacheWriteLocker.WriteLock) entry;
            int interestedThreads = lock.interestedThreads;
            if (interestedThreads < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey
                        + ", interestedThreads: " + lock.interestedThreads);
            }
            // Decrements the interested-thread count; for example a count of 2 becomes 1 and the
            // entry stays, while 1 becomes 0 and the entry is removed and handed to the pool.
            lock.interestedThreads = interestedThreads - 1;
            if (lock.interestedThreads == 0) {
                DiskCacheWriteLocker.WriteLock removed = (DiskCacheWriteLocker.WriteLock) ((Map) secondary).remove(safeKey);
                // Compares the removed object with the one just decremented, so a map that was
                // changed in between is caught.
                if (!removed.equals(lock)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lock
                            + ", but actually removed: " + removed + ", safeKey: " + safeKey);
                }
                ((holder.ObjectHolder) primary).offer(removed);
            }
        }
        // The write lock itself is unlocked only after the map update, outside the monitor on
        // this.
        lock.lock.unlock();
    }

    /**
     * Holds or drops a high-performance Wi-Fi lock; secondary holds the lock once created and
     * primary is the Context used to reach WifiManager.
     */
    public final void updateWifiLock(boolean enabled, boolean stayAwake) {
        // The lock is created only on the first enabled call; a disabled call before that finds
        // secondary null and returns.
        if (enabled && secondary == null) {
            WifiManager wifiManager = (WifiManager) ((Context) primary).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                // Without a WifiManager no lock is stored, so a later enabled call tries again.
                Log.w("WifiManager is null, therefore not creating the WifiLock.");
                return;
            }
            WifiManager.WifiLock lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ExoPlayer:WifiLockManager");
            secondary = lock;
            // Not reference counted, so one release undoes any number of earlier acquire calls.
            lock.setReferenceCounted(false);
        }
        WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) secondary;
        if (wifiLock == null) {
            return;
        }
        // The lock is held only when both flags are true; any other pair releases it.
        if (enabled && stayAwake) {
            wifiLock.acquire();
        } else {
            wifiLock.release();
        }
    }

    @Override
    public final media3.TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) {
        // Scans at most 20000 bytes from the current position, or fewer near the end of input,
        // peeking into the shared buffer without moving the input.
        long inputPosition = input.getPosition();
        int bytesToSearch = (int) Math.min(20000L, input.getLength() - inputPosition);
        ((media3.ParsableByteArray) secondary).reset(bytesToSearch);
        input.peekFully(((media3.ParsableByteArray) secondary).data, 0, bytesToSearch);
        media3.ParsableByteArray buffer = (media3.ParsableByteArray) secondary;
        int lastPackEnd = -1;
        // -9223372036854775807L is the no-value marker here: readScrValueFromPack returns it when
        // a pack has no readable time, and it is the start value of lastTimestamp.
        long lastTimestamp = -9223372036854775807L;
        int lastPackStart = -1;
        // Walks byte by byte until a pack start code is found; at least 4 bytes are needed to
        // compare a code.
        while (buffer.bytesLeft() >= 4) {
            // 442 is the pack start code
            if (media3.PsBinarySearchSeeker.peekIntAtPosition(buffer.position, buffer.data) != 442) {
                buffer.skipBytes(1);
                continue;
            }
            buffer.skipBytes(4);
            long scrValue = PsDurationReader.readScrValueFromPack(buffer);
            if (scrValue != -9223372036854775807L) {
                long timestamp = ((TimestampAdjuster) primary).adjustTsTimestamp(scrValue);
                // A first timestamp already past the target returns that timestamp with type -1,
                // so the caller searches earlier. If an earlier pack was seen, its position is
                // returned with type 0.
                if (timestamp > targetTimestamp) {
                    return lastTimestamp == -9223372036854775807L ? new media3.TimestampSearchResult(timestamp, inputPosition, -1)
                            : new media3.TimestampSearchResult(-9223372036854775807L, inputPosition + lastPackStart, 0);
                }
                // A pack within 100000 of the target counts as close enough. For example, a target
                // of 500000 and a pack at 450000 give 550000 > 500000, so that position is
                // returned with type 0.
                if (100000L + timestamp > targetTimestamp) {
                    long packPosition = inputPosition + buffer.position;
                    return new media3.TimestampSearchResult(-9223372036854775807L, packPosition, 0);
                }
                // Records the position just after this pack's time value for a later type-0 or
                // type-2 result.
                lastPackStart = buffer.position;
                lastTimestamp = timestamp;
            }
            // Skip the rest of the pack; a truncated pack moves the position to the limit.
            int limit = buffer.limit;
            packSkipped: {
                packTruncated: {
                    // Needs 10 bytes: 9 are skipped and the low three bits of the tenth give the
                    // stuffing length, 0 to 7.
                    if (buffer.bytesLeft() >= 10) {
                        buffer.skipBytes(9);
                        int stuffingLength = buffer.readUnsignedByte() & 7;
                        if (buffer.bytesLeft() >= stuffingLength) {
                            buffer.skipBytes(stuffingLength);
                            if (buffer.bytesLeft() >= 4) {
                                // 443 is the system header start code
                                if (media3.PsBinarySearchSeeker.peekIntAtPosition(buffer.position, buffer.data) == 443) {
                                    buffer.skipBytes(4);
                                    int headerLength = buffer.readUnsignedShort();
                                    if (buffer.bytesLeft() < headerLength) {
                                        break packTruncated;
                                    }
                                    buffer.skipBytes(headerLength);
                                }
                                // Skips each packet after the pack header by its 16-bit length,
                                // clamped to the limit.
                                while (true) {
                                    if (buffer.bytesLeft() < 4) {
                                        break packSkipped;
                                    }
                                    int startCode = media3.PsBinarySearchSeeker.peekIntAtPosition(buffer.position, buffer.data);
                                    // Stops at the next pack start code (442), at 441, or at any
                                    // word whose top three bytes are not the 0x000001 prefix,
                                    // leaving the position on that code.
                                    if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                        break packSkipped;
                                    }
                                    buffer.skipBytes(4);
                                    if (buffer.bytesLeft() < 2) {
                                        // Without room for a packet length the loop exits to the
                                        // limit jump below, like the other truncated cases.
                                        break;
                                    }
                                    int packetLength = buffer.readUnsignedShort();
                                    buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength));
                                }
                            }
                        }
                    }
                }
                // Any truncated field moves the position to the limit, which ends the outer loop.
                buffer.setPosition(limit);
            }
            // Remembers where the last fully skipped pack ended; it is the position for a type-2
            // result.
            lastPackEnd = buffer.position;
        }
        // If every timestamp in range stayed below the target, returns the last one with type -2,
        // so the caller searches later; with no timestamp at all it returns the no-timestamp
        // result.
        return lastTimestamp != -9223372036854775807L ? new media3.TimestampSearchResult(lastTimestamp, inputPosition + lastPackEnd, -2)
                : media3.TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
    }

    /**
     * Every outcome except error code 1 sets updater.idle[0] to 1. Code 1 and the message-only cases
     * leave the dialogs open.
     */
    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        ActivityTracker updater = (ActivityTracker) secondary;
        // Errors of other types only mark the tracker idle, with no dialog or message.
        if (!(th instanceof FlowInterruptException)) {
            updater.idle[0] = 1;
            return;
        }
        FlowInterruptException updateError = (FlowInterruptException) th;
        int code = updateError.code;
        // Code 1 only shows a message when showMessages is set; it neither dismisses a dialog nor
        // marks the tracker idle.
        if (code == 1) {
            if (updateError.showMessages) {
                ContentRequest toaster = updater.getUi().toaster;
                Context context = updater.context;
                toaster.getToast(context).setText("正在更新中...");
                toaster.getToast(context).show();
            }
            return;
        }
        // Codes 2 and 3 close the checking dialog and may show a message; codes 4, 5 and 8 close
        // the download dialog instead.
        if (code == 2) {
            Dialog dialog = updater.getUi().checkingDialog.getOrCreateDialog(null);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (updateError.showMessages) {
                ContentRequest toaster = updater.getUi().toaster;
                Context context = updater.context;
                toaster.getToast(context).setText("检查更新失败！");
                toaster.getToast(context).show();
            }
            updater.idle[0] = 1;
        } else if (code == 3) {
            Dialog dialog = updater.getUi().checkingDialog.getOrCreateDialog(null);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (updateError.showMessages) {
                ContentRequest toaster = updater.getUi().toaster;
                Context context = updater.context;
                toaster.getToast(context).setText("当前已是最新～");
                toaster.getToast(context).show();
            }
            updater.idle[0] = 1;
        } else if (code == 4) {
            Dialog dialog = updater.getUi().downloadDialog.getOrCreateDialog(null);
            if (dialog != null) {
                dialog.dismiss();
            }
            // Code 4 passes the payload File on with the inverse of showMessages as the second
            // argument.
            updater.persist((File) updateError.payload, !updateError.showMessages);
            updater.idle[0] = 1;
        } else if (code == 5) {
            Dialog dialog = updater.getUi().downloadDialog.getOrCreateDialog(null);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (updateError.showMessages) {
                ContentRequest toaster = updater.getUi().toaster;
                Context context = updater.context;
                int networkType = com.bumptech.glide.LibraryHelpers.getNetworkType(context);
                // The longer failure message is used only when the network type is Wi-Fi or
                // Bluetooth; every other type gets the short one.
                String message = ConnectivityManager.TYPE_WIFI != networkType
                        && ConnectivityManager.TYPE_BLUETOOTH != networkType ? "更新失败！"
                        : "更新失败！【请确保网络畅通】";
                toaster.getToast(context).setText(message);
                toaster.getToast(context).show();
            }
            updater.idle[0] = 1;
            // Code 5 starts another check through updater.checkUpdate when updater.getOptions().retryAfterFailure is set.
            if (updater.getOptions().retryAfterFailure) {
                boolean showMessage = updateError.showMessages;
                Helpers.checkNotNull(primary);
                updater.checkUpdate(showMessage);
            }
        } else if (code == 8) {
            // Code 8 closes the download dialog without any message.
            Dialog dialog = updater.getUi().downloadDialog.getOrCreateDialog(null);
            if (dialog != null) {
                dialog.dismiss();
            }
            updater.idle[0] = 1;
        } else if (code == 9) {
            if (updateError.showMessages) {
                ContentRequest toaster = updater.getUi().toaster;
                Context context = updater.context;
                toaster.getToast(context).setText("检查更新失败！");
                toaster.getToast(context).show();
            }
            updater.idle[0] = 1;
        } else {
            updater.idle[0] = 1;
        }
    }

    @Override
    public final File getCacheDirectory() {
        // primary is the Context; secondary is a path whose last name part is tried inside the app
        // cache directory first.
        File cacheDir = ((Context) primary).getCacheDir();
        // For example, a path ending in images gives cacheDir/images when that folder exists.
        if (cacheDir != null && (String) secondary != null) {
            File named = new File((String) secondary);
            cacheDir = new File(cacheDir, named.getName());
        }
        // An existing folder is returned as is; no writability check is made on this branch.
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir;
        }
        // Otherwise the full path in secondary is created, with missing parents, and used when it
        // exists and is writable.
        File file = new File((String) secondary);
        file.mkdirs();
        if (file.exists() && file.canWrite()) {
            return file;
        }
        // Falls back to the cache directory candidate, which may not exist.
        return cacheDir;
    }

    @Override
    public final void onSeekFinished() {
        // After a seek the scan buffer is pointed at the shared empty array, dropping the up to
        // 20000 bytes read by searchForTimestamp.
        media3.ParsableByteArray buffer = (media3.ParsableByteArray) secondary;
        byte[] empty = Util.EMPTY_BYTE_ARRAY;
        buffer.reset(empty, empty.length);
    }

    /**
     * Kind 2 drops both slots. Every other kind keeps the position array at its size, fills it
     * with -1 and drops the full-span list.
     */
    public final void clear() {
        switch (kind) {
            case 2:
                primary = null;
                secondary = null;
                return;
            default: {
                int[] data = (int[]) primary;
                if (data != null) {
                    Arrays.fill(data, -1);
                }
                secondary = null;
                return;
            }
        }
    }

    /**
     * Appends to the tail of the linked queue and wakes every thread waiting on this instance's
     * monitor.
     */
    public final synchronized void enqueue(event.PendingPost item) {
        if (item == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        event.QueueNode node = new event.QueueNode(item);
        // secondary is the tail; a null tail with a non-null head breaks the both-or-neither rule
        // and is rejected.
        event.QueueNode tail = (event.QueueNode) secondary;
        if (tail != null) {
            tail.next = node;
            secondary = node;
        } else {
            if ((event.QueueNode) primary != null) {
                throw new IllegalStateException("Head present, but no tail");
            }
            secondary = node;
            primary = node;
        }
        // notifyAll pairs with waits done while synchronized on this instance; dequeue itself
        // never waits.
        notifyAll();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The pager handles the insets first, and only unconsumed insets reach its children.
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
        // When applied.isConsumed() is true the insets are returned without visiting children.
        if (applied.isConsumed()) {
            return applied;
        }
        // The Rect in primary is reused across calls and starts from the pager's own system window
        // insets.
        Rect rect = (Rect) primary;
        rect.left = applied.getSystemWindowInsetLeft();
        rect.top = applied.getSystemWindowInsetTop();
        rect.right = applied.getSystemWindowInsetRight();
        rect.bottom = applied.getSystemWindowInsetBottom();
        // Each child gets the same insets, and every side keeps the smallest value any child
        // returns. For example, a top of 50 with children returning 0 and 50 gives 0.
        int childCount = ((ViewPager) secondary).getChildCount();
        for (int i1 = 0; i1 < childCount; i1++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(((ViewPager) secondary).getChildAt(i1), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        // Returns the pager's insets with each side replaced by that minimum.
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Grows the position array so that index position is valid; new slots hold -1.
     */
    public final void ensureSize(int position) {
        int[] data = (int[]) primary;
        if (data == null) {
            // The first allocation holds at least 11 entries; for example position 3 gives 11 and
            // position 30 gives 31.
            primary = new int[Math.max(position, 10) + 1];
            Arrays.fill((int[]) primary, -1);
        } else if (position >= data.length) {
            int length = data.length;
            // Doubles until the index fits; for example a length of 11 with position 30 grows to
            // 22, then 44.
            while (length <= position) {
                length *= 2;
            }
            int[] grown = new int[length];
            primary = grown;
            System.arraycopy(data, 0, grown, 0, data.length);
            // Only the added tail is filled with -1; the copied part keeps its values.
            Arrays.fill(grown, data.length, grown.length, -1);
        }
    }

    @Override
    public final java.lang.String toString() {
        switch (kind) {
            // Kind 17 prints the object held in secondary; every other kind uses the default
            // Object text.
            case 17:
                return "AttributeStrategy:\n  " + (event.QueueNode) secondary;
            default:
                return super.toString();
        }
    }

    /**
     * Clears entries from position onward and returns the exclusive end of the cleared range, or
     * -1 when there is no array or position is past its end.
     */
    public final int invalidateAfter(int position) {
        int[] data = (int[]) primary;
        if (data == null) {
            return -1;
        }
        if (position >= data.length) {
            return -1;
        }
        // Stays -1 unless a full-span item at or after position limits how far the clearing goes.
        int endPosition = -1;
        List items = (List) secondary;
        if (items != null) {
            FullSpanItem match = null;
            // Searches from the end for an item exactly at position and removes it.
            for (int i1 = items.size() - 1; i1 >= 0; i1--) {
                FullSpanItem candidate = (FullSpanItem) items.get(i1);
                if (candidate.position == position) {
                    match = candidate;
                    break;
                }
            }
            if (match != null) {
                items.remove(match);
            }
            // Then takes the first remaining item at or after position and removes it too; its
            // position becomes the last cleared index.
            int firstIndex = -1;
            int size = items.size();
            for (int i1 = 0; i1 < size; i1++) {
                if (((FullSpanItem) items.get(i1)).position >= position) {
                    firstIndex = i1;
                    break;
                }
            }
            if (firstIndex != -1) {
                FullSpanItem next = (FullSpanItem) items.get(firstIndex);
                items.remove(firstIndex);
                endPosition = next.position;
            }
        }
        // For example, length 20 with items at 3, 8 and 15 and position 8: items 8 and 15 are
        // removed, entries 8 to 15 become -1, and 16 is returned. Without such an item everything
        // to the end is cleared and the length is returned.
        if (endPosition == -1) {
            Arrays.fill(data, position, data.length, -1);
            return data.length;
        }
        int end = Math.min(endPosition + 1, data.length);
        Arrays.fill(data, position, end, -1);
        return end;
    }

    /**
     * Shifts entries right to open itemCount slots at positionStart; nothing happens without an
     * array or when positionStart is past its end.
     */
    public final void offsetForAddition(int positionStart, int itemCount) {
        int[] data = (int[]) primary;
        if (data != null && positionStart < data.length) {
            int end = positionStart + itemCount;
            ensureSize(end);
            int[] resized = (int[]) primary;
            // For example, length 11 with 2 added at 3: entries 3 to 8 move to 5 to 10, the last
            // two values are dropped, and 3 and 4 become -1.
            System.arraycopy(resized, positionStart, resized, end, resized.length - positionStart - itemCount);
            Arrays.fill((int[]) primary, positionStart, end, -1);
            List items = (List) secondary;
            if (items != null) {
                // Full-span items at or after positionStart move up by itemCount; earlier items
                // are unchanged.
                for (int i1 = items.size() - 1; i1 >= 0; i1--) {
                    FullSpanItem item = (FullSpanItem) ((List) secondary).get(i1);
                    int itemPosition = item.position;
                    if (itemPosition >= positionStart) {
                        item.position = itemPosition + itemCount;
                    }
                }
            }
        }
    }

    /**
     * Shifts entries left over the removed range; ensureSize makes sure the range end fits before
     * the copy.
     */
    public final void offsetForRemoval(int positionStart, int itemCount) {
        int[] data = (int[]) primary;
        if (data != null && positionStart < data.length) {
            int end = positionStart + itemCount;
            ensureSize(end);
            int[] resized = (int[]) primary;
            // For example, length 11 with 2 removed at 3: entries 5 to 10 move to 3 to 8, and the
            // last two slots are filled with -1.
            System.arraycopy(resized, end, resized, positionStart, resized.length - positionStart - itemCount);
            int[] current = (int[]) primary;
            Arrays.fill(current, current.length - itemCount, current.length, -1);
            List items = (List) secondary;
            if (items != null) {
                for (int i1 = items.size() - 1; i1 >= 0; i1--) {
                    FullSpanItem item = (FullSpanItem) ((List) secondary).get(i1);
                    int itemPosition = item.position;
                    if (itemPosition >= positionStart) {
                        // Items inside the removed range are dropped, and items after it move down
                        // by itemCount; iterating backwards keeps the indexes valid while
                        // removing.
                        if (itemPosition < end) {
                            ((List) secondary).remove(i1);
                        } else {
                            item.position = itemPosition - itemCount;
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 22 holds an AtomicReference and an ArrayMap. Kind 27 holds a cached thread pool and a
     * main-looper Handler. Kinds not listed in the switch get an empty HashSet and HashMap.
     */
    public AppHelper(int kind) {
        // Kinds 22 and 27 are checked before the switch; each of them returns before reaching it.
        this.kind = kind;
        if (kind != 22) {
            if (kind != 27) {
                switch (kind) {
                    case 16:
                        secondary = new HashMap<>();
                        primary = new HashMap<>();
                        return;
                    // Kind 18 pairs a HashMap with ObjectHolder(13), the Map and ObjectHolder
                    // pairing that releaseLock reads.
                    case 18:
                        secondary = new HashMap<>();
                        primary = new holder.ObjectHolder(13);
                        return;
                    default:
                        // Here listeners and primary refer to the same HashSet, so a change
                        // through either field is seen through the other.
                        listeners = primary = new HashSet<>();
                        secondary = new HashMap<>();
                        return;
                }
            }
            // Kind 27 pairs a cached thread pool with a Handler bound to the main looper.
            primary = Executors.newCachedThreadPool();
            secondary = new Handler(Looper.getMainLooper());
            return;
        }
        primary = new AtomicReference<>();
        secondary = new ArrayMap<>();
    }

    /**
     * Kind 1 with two colors gives stops at 0 and 1.
     */
    public AppHelper(int startColor, int endColor) {
        kind = 1;
        primary = new int[]{startColor, endColor};
        secondary = new float[]{0.0F, 1.0F};
    }

    /**
     * Three colors give evenly spaced stops at 0, 0.5 and 1.
     */
    public AppHelper(int startColor, int centerColor, int endColor) {
        kind = 1;
        primary = new int[]{startColor, centerColor, endColor};
        secondary = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Sets only kind; both slots stay null and the second argument is not stored.
     */
    public AppHelper(int kind, Object ignored) {
        this.kind = kind;
    }

    /**
     * Stores both objects as given, with no check against kind.
     */
    public AppHelper(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 3 keeps only the Context; secondary stays null.
     */
    public AppHelper(Context context) {
        kind = 3;
        primary = context;
    }

    /**
     * Kind 12 is the inset listener: the ViewPager whose children get the insets, plus a Rect
     * reused for the minimum.
     */
    public AppHelper(ViewPager viewPager) {
        kind = 12;
        secondary = viewPager;
        primary = new Rect();
    }

    /**
     * Kind 9 pairs the adjuster with an empty scan buffer, the pair that searchForTimestamp and
     * onSeekFinished read.
     */
    public AppHelper(TimestampAdjuster timestampAdjuster) {
        kind = 9;
        primary = timestampAdjuster;
        secondary = new media3.ParsableByteArray();
    }

    /**
     * The int argument is ignored; the result is the same as the one-argument form.
     */
    public AppHelper(TimestampAdjuster timestampAdjuster, int unused) {
        this(timestampAdjuster);
    }

    /**
     * Copies colors and stops by index; positions is read at the same indexes, so it needs at
     * least as many entries as colors, and a null element fails on unboxing.
     */
    public AppHelper(ArrayList colors, ArrayList positions) {
        kind = 1;
        int size = colors.size();
        primary = new int[size];
        secondary = new float[size];
        for (int i1 = 0; i1 < size; i1++) {
            ((int[]) primary)[i1] = (Integer) colors.get(i1);
            ((float[]) secondary)[i1] = (Float) positions.get(i1);
        }
    }

    /**
     * Kind 26 is the update-error handler: accept reads the tracker from secondary.
     */
    public AppHelper(ActivityTracker updater) {
        kind = 26;
        secondary = updater;
        primary = null;
    }
}
