package ui.view;

import android.content.ClipData;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.e1_2;
import androidx.core.view.e_2;
import androidx.core.view.f_2;
import androidx.core.view.g_2;
import androidx.fragment.app.u0_2;

import accessibility.AccessibilityCommand;
import accessibility.CommandArguments;

import app.update.ContentRequest;

import arch.Function;

import builder.LabelBuilder;

import cea.CeaUtil;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import container.SampleReader;

import drm.DrmEventListener;

import events.EventConsumer;

import exoplayer.ComponentListener;
import exoplayer.PlaybackInfo;
import exoplayer.PlayerImpl;

import extractor.FlacStreamMetadata;
import extractor.TimeConverter;
import extractor.TrackOutput;

import java.util.HashMap;
import java.util.List;

import media.DeviceInfo;
import media.Format;
import media.MediaMetadata;
import media.Metadata;
import media.PlayerListener;
import media.TrackGroup;
import media.VideoSize;

import mediacodec.CodecFilter;
import mediacodec.CodecInfo;
import mediacodec.CodecUtil;

import sei.SeiReader;

import subtitle.CuesWithTiming;
import subtitle.Sample;
import subtitle.SubtitleExtractor;

import text.CueGroup;

import trackselection.Parameters;
import trackselection.TrackInfo;
import trackselection.TrackInfoFactory;
import trackselection.TrackSelector;

import transport.UserDataReader;

import util.ItemConsumer;
import util.ListenerEvent;
import util.PairBinder;
import util.ParsableByteArray;
import util.Util;

// One object serving many small callback interfaces; kind selects what a shared method does with target.
public final class TaggedAction implements ListenerEvent, ItemConsumer, PairBinder, CodecFilter, TrackInfoFactory, TimeConverter, EventConsumer, Function, AccessibilityCommand, CanvasCompat.CanvasOperation {
    /**
     * kind picks the branch in every shared method, and target must have the type that branch
     * casts to. A mismatched pair throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TaggedAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object item) {
        // Kind 10 reports target as a DRM error and kind 16 stores a subtitle sample. Any other
        // kind adds the item to an ImmutableList.Builder.
        switch (kind) {
            case 10: ((DrmEventListener) item).onDrmSessionManagerError((Exception) target); break;
            case 16: {
                SubtitleExtractor renderer = (SubtitleExtractor) target;
                CuesWithTiming entry = (CuesWithTiming) item;
                long timestamp = entry.startTimeUs;
                Sample sample = new Sample(timestamp, u0_2.J(entry.durationUs, entry.cues));
                renderer.samples.add(sample);
                // Every sample is kept in renderer.samples. Only samples ending at or after
                // seekTimeUs are also written.
                long currentTimeUs = entry.endTimeUs;
                long endTimeUs = renderer.seekTimeUs;
                // -9223372036854775807L marks an unset time: every sample is written then.
                if (endTimeUs == -9223372036854775807L || currentTimeUs >= endTimeUs) {
                    renderer.writeToOutput(sample);
                }
                break;
            }
            default: ((ImmutableList.Builder) target).add((CuesWithTiming) item); break;
        }
    }

    @Override
    public void bindPair(Object first, Object second) {
        androidx.activity.g_2.w(this.target);
        PlaybackInfo holder1 = (PlaybackInfo) first;
        PlaybackInfo holder2 = (PlaybackInfo) second;
        throw null;
    }

    /**
     * Ignores kind and always returns null.
     */
    @Override
    public Object apply(Object param) {
        ((LabelBuilder) param).setLabel((String) target);
        return null;
    }

    @Override
    public void dispatch(Object dispatcher) {
        // Kinds 1 to 6 each send a different event built from target. Every other kind reports
        // target as a VideoSize.
        switch (kind) {
            case 1: {
                int count = PlayerImpl.playerCount;
                ((PlayerListener) dispatcher).onMediaMetadataChanged((MediaMetadata) target);
                break;
            }
            case 2: ((PlayerListener) dispatcher).onCues((List) target); break;
            case 3: ((PlayerListener) dispatcher).onMediaMetadataChanged(((ComponentListener) target).player.mediaMetadata); break;
            case 4: ((PlayerListener) dispatcher).onMetadata((Metadata) target); break;
            case 5: ((PlayerListener) dispatcher).onCueGroup((CueGroup) target); break;
            case 6: ((PlayerListener) dispatcher).onDeviceInfoChanged((DeviceInfo) target); break;
            default: ((PlayerListener) dispatcher).onVideoSizeChanged((VideoSize) target); break;
        }
    }

    @Override
    public ImmutableList createTracks(int groupIndex, TrackGroup trackGroup, int[] trackTypes) {
        Parameters tracksInfo = (Parameters) target;
        Ordering ordering = TrackSelector.formatOrdering;
        ImmutableList.Builder builder = ImmutableList.builder();
        // Makes one TrackInfo per track in the group. trackTypes needs at least trackGroup.length
        // entries, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < trackGroup.length; i++) {
            builder.add(new TrackInfo(groupIndex, trackGroup, i, tracksInfo, trackTypes[i]));
        }
        return builder.build();
    }

    public void writeSample(long time, ParsableByteArray validation) {
        // Kinds 15 and 19 take outputs from a SampleReader or SeiReader. Every other kind expects
        // a UserDataReader.
        switch (kind) {
            case 15: CeaUtil.consume(time, validation, ((SampleReader) target).outputs); break;
            case 19: CeaUtil.consume(time, validation, (TrackOutput[]) ((SeiReader) target).outputs); break;
            default: CeaUtil.consumeCcData(time, validation, ((UserDataReader) target).outputs); break;
        }
    }

    @Override
    public long clampTime(long value) {
        FlacStreamMetadata rendererContext = (FlacStreamMetadata) target;
        // Converts microseconds to a sample index clamped to [0, totalSamples - 1]. Example:
        // 2,500,000 µs at 48000 Hz gives 120000.
        return Util.constrainValue((value * rendererContext.sampleRate) / 1000000L, 0L, rendererContext.totalSamples - 1L);
    }

    @Override
    public int filter(Object candidate) {
        Format expected = (Format) target;
        CodecInfo result = (CodecInfo) candidate;
        HashMap map = CodecUtil.decoderInfosCache;
        boolean isCodec = result.mimeType.equals(expected.sampleMimeType) || result.mimeType.equals(CodecUtil.getAlternativeCodecMimeType(expected));
        int valid = 0;
        boolean valid2 = isCodec && result.isFormatSupported(expected, false);
        if (valid2) {
            if (result.isCompatible(expected)) {
                valid = 1;
            }
        }
        return valid;
    }

    @Override
    public void run(Canvas canvas) {
        // Kind 24 draws for a MaskableFrameLayout; every other kind draws for a NavigationView.
        switch (kind) {
            case 24: MaskableFrameLayout.a((MaskableFrameLayout) target, canvas); break;
            default: NavigationView.a((NavigationView) target, canvas); break;
        }
    }

    @Override
    public boolean perform(View view, CommandArguments infoCompat) {
        // Ignores kind and always delegates to the drag handle.
        return BottomSheetDragHandleView.c((BottomSheetDragHandleView) target, view);
    }

    /**
     * Returns true when the content has been passed to the target view and e1_2.o returns null.
     */
    public boolean performCommit(ContentRequest request, int flags, Bundle opts) {
        boolean result = false;
        // Flag 1 asks for read permission on the content before it is passed on.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            // If the permission request throws, this returns false, and the caller falls back to
            // the wrapped connection.
            try {
                ((InputContentInfoSpec) request.content).requestPermission();
            } catch (Exception e) {
                return result;
            }
            InputContentInfo info = (InputContentInfo) ((InputContentInfoSpec) request.content).getInfoObject();
            // Changes a copy so the caller's bundle stays as it was; null opts become an empty
            // bundle.
            Bundle copy = (opts == null) ? new Bundle() : new Bundle(opts);
            copy.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
            opts = copy;
        }
        ClipData clip = new ClipData(((InputContentInfoSpec) request.content).getDescription(), new ClipData.Item(((InputContentInfoSpec) request.content).getContentUri()));
        // The builder class depends on whether the SDK level is at least 31.
        f_2 builder = Build.VERSION.SDK_INT >= 31 ? new e_2(clip, 2) : new g_2(clip, 2);
        builder.c(((InputContentInfoSpec) request.content).getLinkUri());
        builder.b(opts);
        return e1_2.o((View) target, builder.a()) == null;
    }
}
