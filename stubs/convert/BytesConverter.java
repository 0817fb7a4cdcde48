// Stand-in for Glide's byte-array converter (ByteArrayLoader.Converter), which R8 renamed: the class
// of the data it makes and the data made from the bytes.
package convert;

public interface BytesConverter {
    Class getInputStreamClass();

    Object createInputStream(byte[] input);
}
