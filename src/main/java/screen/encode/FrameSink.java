package screen.encode;

import android.media.MediaMuxer;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import util.FileUtils;

/**
 * The muxer stage: once every encoder knows its output format it writes their frames, in the order
 * they arrive, to the MP4 at outputPath, and closes it when each track has ended.
 */
public final class FrameSink implements EncoderListener, Runnable {
    public String outputPath;
    public LinkedBlockingQueue<EncodedFrame> queue;
    public EncoderThread videoStage;
    public EncoderThread audioStage;
    public EncoderController controller;
    public Thread writer;

    @Override
    public void setController(EncoderController controller) {
        this.controller = controller;
    }

    @Override
    public void onCommand(int command) {
        if (command == 2 && writer == null) {
            writer = new Thread(this, "FrameSink");
            writer.start();
        }
    }

    public void onFrame(EncodedFrame frame) {
        queue.offer(frame);
    }

    /** Waits until the file is closed; returns at once if writing never started. */
    public void awaitDone() {
        Thread thread = writer;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                FileUtils.logError(e);
            }
        }
    }

    private boolean formatsKnown() {
        return videoStage.outputFormat != null && (audioStage == null || audioStage.outputFormat != null);
    }

    @Override
    public void run() {
        MediaMuxer muxer = null;
        int videoTrack = -1;
        int audioTrack = -1;
        try {
            // Encoders notify this monitor once their output format is known.
            synchronized (this) {
                while (!formatsKnown() && controller.state.get() != 14) {
                    wait(100);
                }
            }
            if (formatsKnown()) {
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                videoTrack = muxer.addTrack(videoStage.outputFormat);
                if (audioStage != null) {
                    audioTrack = muxer.addTrack(audioStage.outputFormat);
                }
                muxer.start();
            }
            int tracks = audioStage == null ? 1 : 2;
            while (tracks > 0) {
                EncodedFrame frame = queue.take();
                if (frame.kind == 2) {
                    tracks--;
                    continue;
                }
                EncoderThread stage = frame.trackType == 2 ? videoStage : audioStage;
                if (muxer != null) {
                    muxer.writeSampleData(frame.trackType == 2 ? videoTrack : audioTrack, frame.buffer, frame.bufferInfo);
                }
                stage.releaseOutput(frame);
            }
        } catch (InterruptedException | IOException | RuntimeException e) {
            FileUtils.logError(e);
        } finally {
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (RuntimeException e) {
                    FileUtils.logError(e);
                }
                muxer.release();
            }
        }
    }
}
