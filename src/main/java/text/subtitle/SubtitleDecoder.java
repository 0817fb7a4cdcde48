/*
 * Adapts a SubtitleParser to SimpleDecoder with two input and two output buffers. decode hands the
 * input's byte array to the parser and fills a SubtitleOutputBuffer with the parsed data and its
 * times. A SubtitleDecodeException from parsing is returned as the result of decode rather than
 * thrown.
 */
package text.subtitle;

import decoder.DecoderException;
import decoder.InputBuffer;
import decoder.OutputBuffer;
import decoder.SimpleDecoder;

import java.nio.ByteBuffer;

import cues.OwnedSubtitleOutputBuffer;
import cues.Subtitle;
import cues.SubtitleDecodeException;
import cues.SubtitleData;
import cues.SubtitleInputBuffer;
import cues.SubtitleOutputBuffer;
import cues.SubtitleParser;

public final class SubtitleDecoder extends SimpleDecoder implements Subtitle {

    public final SubtitleParser decoder;
    public SubtitleDecoder(SubtitleParser decoder) {
        super(new SubtitleInputBuffer[2], new SubtitleOutputBuffer[2]);
        // Resizing happens while every input buffer is still free, as checkState requires.
        com.bumptech.glide.LibraryHelpers.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (InputBuffer inputBuffer : availableInputBuffers) {
            inputBuffer.ensureSpace(1024);
        }
        this.decoder = decoder;
    }

    @Override
    public final void setPositionUs(long timeUs) {

    }

    @Override
    public final InputBuffer createInputBuffer() {
        return new SubtitleInputBuffer(1);
    }

    @Override
    public final OutputBuffer createOutputBuffer() {
        return new OwnedSubtitleOutputBuffer(this);
    }

    @Override
    public final DecoderException createUnexpectedDecodeException(Throwable error) {
        return new SubtitleDecodeException("Unexpected decode error", error);
    }

    @Override
    public final DecoderException decode(InputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset) {
        SubtitleInputBuffer subtitle = (SubtitleInputBuffer) inputBuffer;
        SubtitleOutputBuffer output = (SubtitleOutputBuffer) outputBuffer;
        SubtitleDecodeException decodeException = null;
        try {
            ByteBuffer inputData = subtitle.data;
            // array() needs a buffer with an accessible backing array; bytes from 0 up to limit
            // are parsed.
            byte[] array = inputData.array();
            int limit = inputData.limit();

            SubtitleParser decoder = this.decoder;
            // When reset is set, the parser is reset before this input is parsed.
            if (reset) {
                decoder.reset();
            }

            SubtitleData subtitleData = decoder.parse(0, array, limit);
            long timeUs = subtitle.timeUs;
            long subsampleOffsetUs = subtitle.subsampleOffsetUs;

            output.timeUs = timeUs;
            output.subtitle = subtitleData;
            // Long.MAX_VALUE means there is no subsample offset. With timeUs 1000, an offset of
            // MAX gives eventTimeUs 1000 and an offset of 200 gives 200.
            if (subsampleOffsetUs != Long.MAX_VALUE) {
                timeUs = subsampleOffsetUs;
            }
            output.eventTimeUs = timeUs;
            output.shouldSkip = false;
        } catch (SubtitleDecodeException e) {
            decodeException = e;
        }
        // null signals success.
        return decodeException;
    }

}
