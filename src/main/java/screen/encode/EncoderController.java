package screen.encode;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import util.FileUtils;

/**
 * Drives the stages of one recording (the sink and the encoders) through its states: 11 created,
 * 13 prepared, 10 running, 12 paused, 14 stopping.
 */
public final class EncoderController {
    public LinkedList<EncoderListener> stages;
    public AtomicInteger state;
    public int stageCount;

    public void add(EncoderListener stage) {
        stage.setController(this);
        stages.add(stage);
    }

    /** Empties the controller for the next recording, back in state 11. */
    public void clear() {
        stages.clear();
        state.set(11);
    }

    public void dispatchEvent(int event) {
        for (EncoderListener stage : stages) {
            stage.onCommand(event);
        }
    }

    /**
     * Stops the encoders and returns once the sink has written the whole file.
     */
    public void shutdown() {
        state.set(14);
        dispatchEvent(3);
        for (EncoderListener stage : stages) {
            if (stage instanceof FrameSink) {
                ((FrameSink) stage).awaitDone();
            }
        }
        for (EncoderListener stage : stages) {
            if (stage instanceof EncoderThread) {
                ((EncoderThread) stage).onStop();
            }
        }
    }

    /**
     * A failed configure (-2) or an interrupted encoder (-3) stops the recording.
     */
    public void onStatus(int status) {
        if (status == -2 || status == -3) {
            FileUtils.logError(new IllegalStateException("encoder status " + status));
            state.set(14);
        }
    }
}
