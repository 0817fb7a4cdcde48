/*
 * Base worker that drives a MediaCodec encoder on its own thread and hands encoded output to a
 * FrameSink. A controller, bound through setController, owns the shared state that gates draining
 * and input queuing, and it receives status codes; setController must come before any call that
 * reads that state. onCommand turns numeric codes into configure, start, wake, pause and resume.
 * The loop in run idles on lock, drains output while the controller state is 10, and ends on the
 * controller's state 14 by sending an end frame, or on this worker's own state 3. Presentation
 * times come from a clock base rather than from the codec.
 */
package screen.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import util.FileUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class EncoderThread implements Runnable, EncoderListener {
    public MediaCodec codec;
    public FrameSink sink;
    public volatile int status;
    public EncoderController controller;
    /**
     * Counts video buffers dropped at the start of output; drainOutput caps it at 3.
     */
    public int repeatCount;

    /**
     * lastPtsUs is the last timestamp delivered and keeps output monotonic; baseTimeUs is the
     * origin subtracted from System.nanoTime()/1000 and is reset on resume.
     */
    public long lastPtsUs = 0, baseTimeUs = 0;

    /**
     * Guards running and baseTimeUs and is the monitor run waits on; startWorker, wakeUp, setState
     * and onResume notify it.
     */
    public final Object lock = new Object();

    public volatile boolean running = false;
    /**
     * Worker-local state, separate from the controller's: 1 makes run idle until notified, 3 makes
     * it exit, and other values let it go on to drain.
     */
    public volatile int state = 1;
    /**
     * Set once from the codec's format-changed event; a second change throws.
     */
    public volatile MediaFormat outputFormat;


    public void onRotationChanged(int rotation, int orientation) { }

    /**
     * 配置编码器
     */
    public abstract void configureCodec() throws IOException;

    /**
     * 由子类实现获取到的帧数据应该属于哪个类型
     */
    public abstract int getTrackType();

    @Override
    public final void setController(EncoderController boss) { // 绑定Boss
        controller = boss;
    }

    /**
     * 当编码器停止运行的回调
     */
    public void onStop() {
        synchronized (lock) {
            // Cleared first so that a later startWorker can launch a new thread.
            running = false;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                FileUtils.logError(e);
            } finally {
                // Release runs even when stop throws, and the field is nulled so releaseOutput
                // does nothing afterwards.
                codec.release();
                codec = null;
            }
        }
        reportStatus(-5);
    }

    /**
     * 当编码器暂停运行的回调
     */
    public void onPause() { }

    /**
     * 当编码器继续运行的回调
     */
    public void onResume() {
        synchronized (lock) {
            // Resetting the base makes the next computed pts near zero, below lastPtsUs, so
            // currentPtsUs moves the base back and timestamps continue from the last one instead
            // of jumping over the paused span.
            baseTimeUs = System.nanoTime() / 1000;
            lock.notifyAll();
        }
    }

    /**
     * 开始时执行的方法
     */
    public void startWorker() {
        synchronized (lock) {
            // The running check lets repeated start commands launch at most one thread until
            // onStop clears the flag.
            if (!running) {
                new Thread(this).start();
                running = true;
            }
        }
    }

    public void wakeUp() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Pulls encoded buffers while the controller state stays 10 and returns at once otherwise; it
     * stops when that state changes or an end-of-stream buffer arrives.
     */
    public final void drainOutput() {
        getState();
        FileUtils.trace();
        if (10 != getState())
            return;

        int spinCount = 0;
        while (10 == getState()) {
            getTrackType();
            FileUtils.trace();
            EncodedFrame frame = new EncodedFrame(1);
            // Waits up to 10 ms (10000 µs) for an output buffer; each attempt uses a fresh frame
            // object.
            int index = codec.dequeueOutputBuffer(frame.bufferInfo, 10000L);
            FileUtils.trace();
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                spinCount++;
                // After more than five empty polls since the last delivered frame, each further
                // empty poll also sleeps 10 ms; the count resets only when a frame is sent.
                if (spinCount > 5) {
                    FileUtils.trace();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        FileUtils.logError(e);
                    }
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (outputFormat != null)
                    throw new RuntimeException("format changed twice");

                outputFormat = codec.getOutputFormat();
                // Wakes one thread waiting on the sink's monitor now that outputFormat is set.
                if (sink != null) {
                    synchronized (sink) {
                        sink.notify();
                    }
                }
            } else if (index < 0) {
                String info = util.Helpers.concat("drain:unexpected result from encoder#dequeueOutputBuffer: ", index);
                if (FileUtils.debugEnabled)
                    new StringBuffer(info);
            } else { // index >= 0 说明能正常获取数据
                ByteBuffer encodedData = codec.getOutputBuffer(index);
                if (encodedData == null)
                    throw new RuntimeException("encoderOutputBuffer " + index + " was null");

                // The buffer goes back to the codec and its size is zeroed so the delivery branch
                // below skips it.
                if ((frame.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) { // 配置数据直接释放
                    frame.bufferInfo.size = 0;
                    frame.bufferIndex = index;
                    releaseOutput(frame);
                }

                if (frame.bufferInfo.size != 0) {
                    // For the video track (type 2) the first three data buffers are returned
                    // undelivered; repeatCount is not reset anywhere in this class, so this
                    // happens once per worker.
                    if (repeatCount < 3 && 2 == getTrackType()) {
                        repeatCount++;
                        frame.bufferIndex = index;
                        releaseOutput(frame);
                    } else {
                        spinCount = 0;
                        FileUtils.trace();
                        // The codec's own timestamp is replaced by a clock-based one that never
                        // goes backwards.
                        frame.bufferInfo.presentationTimeUs = currentPtsUs();
                        // 准备输出数据
                        frame.buffer = encodedData;
                        frame.trackType = getTrackType();
                        frame.bufferIndex = index;
                        if (sink != null) {
                            sink.onFrame(frame); // 向接收端发送编码数据
                        }
                        // 更新下一轮的pts
                        lastPtsUs = frame.bufferInfo.presentationTimeUs;
                    }
                }
                // End of stream reports status -4 to the controller and stops draining.
                if ((frame.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    reportStatus(-4);
                    break;
                }
            }
        }
    }

    /**
     * length is used as the byte count. A value of 0 or less queues an empty buffer flagged
     * end-of-stream. The call returns at once in state 11 and queues nothing unless the state is
     * 10. buffer's remaining bytes must fit the codec input buffer.
     */
    public final void queueInput(int length, long pts, ByteBuffer buffer) {
        if (11 == getState())
            return;
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        // Each attempt blocks up to 10 ms, and any negative index retries, until a buffer is
        // obtained or the controller state leaves 10.
        while (10 == getState()) { // 直到成功才停止循环
            int index = codec.dequeueInputBuffer(10000L);
            if (index >= 0) {
                FileUtils.trace();
                ByteBuffer inputBuffer = inputBuffers[index];
                inputBuffer.clear();
                // Copies all remaining bytes of buffer; the length argument, not the number of
                // bytes copied, is what gets queued.
                inputBuffer.put(buffer);

                // 长度不大于0时按流结束提交
                codec.queueInputBuffer(index, 0,
                        length <= 0 ? 0 : length,
                        pts, length <= 0 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                break;
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                FileUtils.trace();
            }
        }
    }

    /**
     * Returns microseconds since baseTimeUs, raised to at least lastPtsUs by moving the base back.
     * Example: base 1,000,000 and now 1,004,800 give 4,800; if lastPtsUs is 5,000, the base
     * becomes 999,800, 5,000 is returned, and later calls count on from there.
     */
    public final long currentPtsUs() {
        long pts;
        synchronized (lock) {
            pts = System.nanoTime() / 1000L - baseTimeUs;
        }
        if (pts < lastPtsUs) { // 避免打破单调
            FileUtils.trace();
            long base = lastPtsUs - pts;
            baseTimeUs -= base;
            pts += base;
        }
        return pts;
    }

    public final int getState() {
        // Throws until setController has bound a controller.
        if (controller == null)
            throw new RuntimeException("Track Worker not set boss");
        return controller.state.get();
    }

    public final void reportStatus(int status) {
        // Throws until setController has bound a controller.
        if (controller == null)
            throw new RuntimeException("Track Worker not set boss");
        controller.onStatus(status);
    }

    /**
     * Returns the buffer to the codec without rendering; failures are swallowed, and nothing
     * happens once the codec has been released.
     */
    public final void releaseOutput(EncodedFrame frame) {
        if (codec != null) {
            try {
                FileUtils.trace();
                codec.releaseOutputBuffer(frame.bufferIndex, false);
            } catch (Exception e) {
                // 忽略释放失败
            }
        }
    }

    public final void setState(int state) {
        int previous = this.state;
        this.state = state;
        // Notifies lock only on an actual change, waking one waiter such as run idling in state 1.
        if (previous != this.state) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    @Override
    public final void onCommand(int code) {
        // Codes: 1 configures (a failure reports -2 and is logged), 2 starts, 3 wakes, 4 pauses, 5
        // resumes; any other code is ignored.
        switch (code) {
            case 1:
                try {
                    configureCodec();
                } catch (Exception e) {
                    reportStatus(-2);
                    FileUtils.logError(e);
                }
                break;
            case 2:
                startWorker();
                break;
            case 3:
                wakeUp();
                break;
            case 4:
                onPause();
                break;
            case 5:
                onResume();
                break;
        }
    }

    @Override
    public final void run() {
        while (true) {
            // Controller state 12 parks the thread on lock until notified; an interrupt reports -3
            // and ends the thread.
            if (12 == getState()) {
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        FileUtils.logError(e);
                        reportStatus(-3);
                        return;
                    }
                }
            }
            // 异步调用stop
            if (14 == getState()) {
                // Controller state 14 ends the thread after sending an end frame (type 2) to the
                // sink; this path returns before the sink notify at the end.
                if (sink != null) { // 发送编码结束帧
                    FileUtils.trace();
                    sink.onFrame(new EncodedFrame(2));
                }
                return;
            }
            // Worker state 1 idles until notified; an interrupt is logged and the loop goes on.
            if (1 == state) { // 空闲状态时等待唤醒
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        FileUtils.logError(e);
                    }
                }
            }

            // Worker state 3 leaves the loop, after which the sink's monitor is notified.
            if (3 == state) {
                break;
            }

            try {
                // Drain failures are logged and the loop continues, so the thread keeps running.
                drainOutput();
            } catch (Exception e) {
                FileUtils.logError(e);
            }
        }
        if (sink != null) {
            synchronized (sink) {
                sink.notify();
            }
        }
    }
}
