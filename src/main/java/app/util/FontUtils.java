/*
 * Holds unrelated static helpers, plus one abstract certificate-chain check left to subclasses.
 * The largest part validates a FLAC frame header. checkAndReadFrameHeader reads a tag and checks
 * its bit fields against the stream metadata. It then reads a coded sample offset, asks
 * readFrameBlockSizeSamplesFromKey for the block size, reads any extra sample-rate bytes and
 * compares a table-driven checksum. The other helpers map or copy data into files, close streams
 * quietly, wrap version-dependent Android calls behind SDK checks, and convert types or indices.
 * The only mutable shared state is suppressLayoutSupported.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;

import androidx.core.widget.EdgeEffectCompat;
import androidx.lifecycle.LifecycleOwner;

import media3.Util;
import media3.ParsableByteArray;

import okhttp3.RequestBody;

import compat.ContentResolverCompatApi19;

import media3.DataSource;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import compat.EdgeEffectCompatApi31;

import org.ixrotor.android.kit.srs.sprite.R;

import media3.SampleNumberHolder;
import media3.FlacStreamMetadata;

/*
 *The font  utils
 */
public abstract class FontUtils {

    /**
     * The one instance member; subclasses implement it and signal rejection with
     * SSLPeerUnverifiedException.
     */
    public abstract java.util.List verifyCertificateChain(String hostname,
        java.util.List unverifiedChain) throws SSLPeerUnverifiedException;


    /**
     * Starts true and turns false after the first NoSuchMethodError below Android Q; from then on
     * suppressLayout does nothing on those versions.
     */
    public static boolean suppressLayoutSupported = true;

    /**
     * Reads one entry from the current position of entry and checks it against the header. It
     * returns false at the first mismatch, and sampleNumberHolder.sampleNumber may already be written when a later
     * check fails.
     */
    public static boolean checkAndReadFrameHeader(ParsableByteArray entry, FlacStreamMetadata flacStreamMetadata, int index, SampleNumberHolder sampleNumberHolder) {
        // Saved so the checksum later covers every byte of this header, starting from its first
        // byte.
        final int startPosition = entry.position;

        final long tag = entry.readUnsignedInt();
        // The upper 16 bits must equal index exactly; for example, index 5 needs a tag whose upper
        // half is 0x0005.
        if (tag >>> 16 != index) {
            return false;
        }

        // Since the upper half already equals index, this is the low bit of index: an odd index
        // means the offset is a sample number.
        boolean compressed = (((tag >>> 16) & 0x0001) == 1);

        // The low half of the tag packs blockType in bits 12-15, m in 8-11, s in 4-7, o in 1-3 and
        // userIndex in bit 0. For example, 0x6934 gives blockType 6, m 9, s 3, o 2 and userIndex
        // false.
        int blockType = ((int) (tag >> 12 & 0x000F));
        int m = ((int) (tag >> 8 & 0x000F));
        int s = ((int) (tag >> 4 & 0x000F));
        int o = ((int) (tag >> 1 & 0x0007));
        boolean userIndex = ((tag & 0x0001) == 1);

        // s from 0 to 7 must equal channels - 1; s from 8 to 10 passes only when channels is 2; s above 10
        // always fails.
        if (s > 7 ? !(s <= 10 && flacStreamMetadata.channels == 2)
            : s != flacStreamMetadata.channels - 1) {
            return false;
        }

        // o 0 accepts any value of bitsPerSampleLookupKey.
        if (o != 0 && o != flacStreamMetadata.bitsPerSampleLookupKey) {
            return false;
        }

        // A set low bit rejects the header outright.
        if (userIndex) {
            return false;
        }

        long offset;
        try {
            // A malformed coded value throws NumberFormatException and is reported as false; the
            // read position has already moved by then.
            offset = entry.readUtf8EncodedLong();
        } catch (NumberFormatException e) {
            return false;
        }

        if (compressed) {
            sampleNumberHolder.sampleNumber = offset;
        } else {
            // Uncompressed offsets are in units of maxBlockSizeSamples. For example, offset 3 with maxBlockSizeSamples 4096 gives
            // 12288; the product is long.
            sampleNumberHolder.sampleNumber = offset * flacStreamMetadata.maxBlockSizeSamples;
        }

        // Block types 6 and 7 consume one or two more bytes here. The order offset, block size,
        // sample rate, checksum must therefore match the byte order in the data.
        int blockSize = readFrameBlockSizeSamplesFromKey(blockType, entry);

        // verify the block size.
        if (blockSize == -1 || blockSize > flacStreamMetadata.maxBlockSizeSamples) {
            // readFrameBlockSizeSamplesFromKey returns -1 only for blockType 0, because every
            // value from 1 to 15 has a case.
            return false;
        }

        // Parse the customMode
        if (m != 0) {
            // m 1-11 must equal sampleRateLookupKey. m 12 reads readUnsignedByte() and compares it times 1000 with sampleRate. m 13 and 14
            // read readUnsignedShort(), and 14 scales it by 10 (4410 gives 44100). m 15 fails.
            if (m <= 11) {
                if (m != flacStreamMetadata.sampleRateLookupKey) {
                    return false;
                }
            } else if (m == 12) {
                // For example, a byte of 48 gives 48000, which matches only a sampleRate of
                // exactly 48000.
                int sampleRateKhz = entry.readUnsignedByte();
                if (sampleRateKhz * 1000 != flacStreamMetadata.sampleRate) {
                    return false;
                }
            } else {
                if (m > 14) {
                    return false;
                }
                int value = entry.readUnsignedShort();
                if ((m == 14 ? value * 10 : value) != flacStreamMetadata.sampleRate) {
                    return false;
                }
            }
        }

        // The byte just read is the checksum of all bytes before it, starting at startPosition.
        int checksum = entry.readUnsignedByte();
        byte[] array = entry.data;
        // The checksum byte was just read, so end stops before it and the byte is left out of its
        // own sum.
        int end = entry.position - 1;
        int computedChecksum = 0;
        for (int position = startPosition; position < end; position++) {
            // Each step indexes the table by the running value XOR the next byte; & binds tighter
            // than ^, so the mask turns the signed byte into 0-255 first.
            computedChecksum = Util.CRC8_TABLE[computedChecksum ^ array[position] & 0xFF];
        }
        // True only when every check above has passed and the stored and computed checksums agree.
        return checksum == computedChecksum;
    }

    /**
     * Maps the 4-bit block type to a size in samples. For example, type 3 gives 576 << 1 = 1152
     * and type 10 gives 256 << 2 = 1024. Type 6 reads a byte plus one (1-256), type 7 reads an
     * unsigned short plus one (1-65536), and type 0 or any value outside 1-15 gives -1.
     */
    public static int readFrameBlockSizeSamplesFromKey(int blockType, ParsableByteArray entry) {
        int blockSize = -1;
        switch (blockType) {
            case 1:
                blockSize = 192;
                break;

            case 6:
                blockSize = entry.readUnsignedByte() + 1;
                break;

            case 7:
                blockSize = entry.readUnsignedShort() + 1;
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                blockSize = 576 << (blockType - 2);
                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                blockSize = 256 << (blockType - 8);
        }

        return blockSize;
    }

    public static RequestBody createBody(okhttp3.MediaType contentType, byte[] content) {
        // A null content array throws NullPointerException here.
        int length = content.length;
        long arraySize = content.length;
        long offset = 0;
        long byteCount = length;
        // With offset 0 and byteCount equal to the length, a 10-byte array gives byteCount 10 and
        // arraySize 10, and the check passes.
        if ((offset | byteCount) < 0L || offset > arraySize || arraySize - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return new RequestBody(length, contentType, content);
    }

    /**
     * Maps the whole file behind the Uri read-only and returns null when no descriptor is returned
     * or an IOException occurs. Under Java NIO the mapping stays valid after the channel and
     * descriptor are closed.
     */
    public static MappedByteBuffer mapFontFile(Context context, Uri uri) {
        MappedByteBuffer buffer = null;
        try (ParcelFileDescriptor pfd = ContentResolverCompatApi19
            .openFileDescriptor(context.getContentResolver(), uri,
                "r", null)) {

            if (pfd == null) {
                return null;
            }

            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {

                FileChannel channel = fis.getChannel();
                long size = channel.size();
                buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException ignored) {
        }


        return buffer;
    }

    public static float getEdgeDistance(EdgeEffect edge) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return EdgeEffectCompatApi31.getDistance(edge);
        }
        // Below Android S the distance is always reported as 0.
        return 0;
    }

    public static float onEdgePull(EdgeEffect edge, float deltaDistance, float displacement) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return EdgeEffectCompatApi31.onPullDistance(edge, deltaDistance, displacement);
        }
        // Below Android S the pull goes through EdgeEffectCompat, and deltaDistance is returned
        // unchanged as if the whole pull were consumed.
        EdgeEffectCompat.onPull(edge, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Null is ignored and any IOException from close is swallowed.
     */
    public static void closeStreamQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore.
            }
        }
    }

    public static boolean copyRawResource(File targetFile, Resources res, int resId) {
        InputStream is = null;
        try {
            is = res.openRawResource(resId);
            // Resources.NotFoundException for a bad id propagates with is still null; in every
            // case the finally block closes the stream once it is opened.
            return copyStream(is, targetFile);
        } finally {
            closeStreamQuietly(is);
        }
    }

    /**
     * Overwrites targetFile and returns true only if every byte was copied. The input stream is
     * not closed here; the caller owns it. On failure a partial file may remain.
     */
    public static boolean copyStream(InputStream is, File targetFile) {
        boolean saved = false;
        OutputStream os = null;
        // Allows disk writes on this thread for the copy; the old policy is restored in finally
        // even when the copy fails.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        try {
            os = new FileOutputStream(targetFile, false);

            int readLen;
            byte[] buffer = new byte[1024];
            while ((readLen = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            saved = true;
        } catch (IOException e) {
            // Copy failed; report false.
        } finally {
            closeStreamQuietly(os);
            StrictMode.setThreadPolicy(oldPolicy);
        }
        return saved;
    }

    @SuppressWarnings({"ConstantConditions", "CatchMayIgnoreException"})
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // The pid and tid keep names apart across processes and threads; for example, pid 1234 and
        // tid 5678 give ".font1234-5678-0".
        final String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";

        // Tries suffixes 0 to 99 and returns null if none can be newly created.
        for (int i = 0; i < 100; ++i) {
            // Return the first file that could be newly created.
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewGroup.suppressLayout(suppress);
        } else if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutSupported = false;
            }
        }
    }

    public static void closeQuietly(DataSource closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Do nothing.
        }
    }

    /**
     * Returns the bit position of a single-bit type; for example, 32 gives 5. Zero, values above
     * 256 and combined bits such as 3 throw IllegalArgumentException.
     */
    public static int typeToIndex(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            default:
                throw new IllegalArgumentException(
                    "type needs to be >= FIRST and <= LAST, type=" + type);
        }
    }

    public static holder.ObjectHolder getGroupOverlay(ViewGroup viewGroup) {
        // The view group's overlay is stored in the holder's value field.
        holder.ObjectHolder groupOverlay = new holder.ObjectHolder(0, 0);
        groupOverlay.value = viewGroup.getOverlay();
        return groupOverlay;
    }

    public static final void setViewLifecycleOwner(View $this$setViewLifecycleOwner, LifecycleOwner owner) {
        util.CommonUtils.checkNotNullParameter($this$setViewLifecycleOwner, "<this>");
        // setTag replaces any owner stored earlier under the same id.
        $this$setViewLifecycleOwner.setTag(R.id.view_tree_lifecycle_owner, owner);
    }

    /**
     * Maps primitive classes to their boxed types, so int gives Integer.class and void gives
     * Void.class; non-primitive classes are returned as they are.
     */
    public static final Class toWrapperClass(KClass kClass) {
        util.CommonUtils.checkNotNullParameter(kClass, "<this>");
        Class jClass = JvmClassMappingKt.getJavaClass(kClass);
        if (jClass.isPrimitive()) {
            String name = jClass.getName();
            switch (name) {
                case "boolean":
                    return Boolean.class;
                case "char":
                    return Character.class;
                case "byte":
                    return Byte.class;
                case "short":
                    return Short.class;
                case "int":
                    return Integer.class;
                case "float":
                    return Float.class;
                case "long":
                    return Long.class;
                case "double":
                    return Double.class;
                case "void":
                    return Void.class;
            }
        }
        return jClass;
    }

    /**
     * Rethrows VirtualMachineError such as OutOfMemoryError, ThreadDeath and LinkageError; any
     * other throwable returns normally for the caller to handle.
     */
    public static void rethrowIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
