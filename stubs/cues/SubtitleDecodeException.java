// Stand-in for Media3's SubtitleDecoderException.
package cues;

import decoder.DecoderException;

public final class SubtitleDecodeException extends DecoderException {
    public SubtitleDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
