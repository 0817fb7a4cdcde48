// Stand-in for Glide's ByteArrayLoader, for its Converter: the class of the data it makes and the
// data made from the bytes.
package com.bumptech.glide.load.model;

public class ByteArrayLoader {
    public interface Converter {
        Class getDataClass();

        Object convert(byte[] input);
    }
}
