// Stand-in for Media3's SimpleDecoder: holds the decoder's input and output buffers, which it
// creates through its subclass.
package decoder;

public abstract class SimpleDecoder {
    public final InputBuffer[] availableInputBuffers;
    public final OutputBuffer[] availableOutputBuffers;
    public int availableInputBufferCount;
    public int availableOutputBufferCount;

    /**
     * Unlike Media3's SimpleDecoder, this constructor starts no decode thread, so nothing here
     * ever calls decode.
     */
    public SimpleDecoder(InputBuffer[] inputBuffers, OutputBuffer[] outputBuffers) {
        availableInputBuffers = inputBuffers;
        availableOutputBuffers = outputBuffers;
        availableInputBufferCount = inputBuffers.length;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < inputBuffers.length; i++) {
            inputBuffers[i] = createInputBuffer();
        }
        for (int i = 0; i < outputBuffers.length; i++) {
            outputBuffers[i] = createOutputBuffer();
        }
    }

    public abstract InputBuffer createInputBuffer();

    public abstract OutputBuffer createOutputBuffer();

    public abstract DecoderException createUnexpectedDecodeException(Throwable error);

    public abstract DecoderException decode(InputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset);
}
