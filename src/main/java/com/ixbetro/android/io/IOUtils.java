package com.ixbetro.android.io;

import com.ixbetro.android.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * {@code IOUtils} contains set of static methods that simplifies the work with streams.
 */
public final class IOUtils {
    /**
     * 32768 = 32 KiB. It is used as a byte count in copy and as a char count in toString.
     */
    public static final int BUFFER_SIZE = 32768;

    public static final int EOF = -1;

    private IOUtils() {

    }

    /**
     * Copies specified {@code InputStream} to {@code OutputStream}.
     *
     * @param in  the input stream
     * @param out the output stream
     * @throws NullPointerException if one of parameters is {@code null}
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed or flushed here, so the caller owns both.
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytes;
        while ((bytes = in.read(buffer)) != EOF) {
            out.write(buffer, 0, bytes);
        }
    }

    /**
     * Copies specified {@code sourceFile} to {@code destinationFile}.
     *
     * @param sourceFile      the source file
     * @param destinationFile the destination file
     * @throws NullPointerException if one of parameters is {@code null}
     */
    public static void copyFile(File sourceFile, File destinationFile) throws IOException {
        // The destination file is created, or truncated if it exists.
        FileChannel srcChannel = new FileInputStream(sourceFile).getChannel(), destChannel;
        try {
            destChannel = new FileOutputStream(destinationFile).getChannel();
        } catch (IOException e) {
            srcChannel.close();
            throw e;
        }
        try {
            // Copies from position 0 up to the source size at this moment. One transfer may move
            // less than asked, so it goes on from where the last one stopped.
            long size = srcChannel.size(), position = 0, moved = 1;
            while (position < size && moved > 0) {
                moved = srcChannel.transferTo(position, size - position, destChannel);
                position += moved;
            }
        } finally {
            // The destination is closed even if closing the source throws.
            srcChannel.close();
            destChannel.close();
        }
    }

    /**
     * Closes the specified {@code Closeable} object and ignores possibly emitted exception.
     *
     * @param closeable the {@code Closeable} object
     */
    public static void closeSilently(Closeable closeable) {
        try {
            // A null argument throws NullPointerException. Only IOException is swallowed.
            closeable.close();
        } catch (IOException e) {
            Logger.silent("%s", e);
        }
    }

    /**
     * Converts the specified {@code InputStream} to {@code String}.
     *
     * @param is the input stream
     * @return the converted string
     * @throws NullPointerException if stream is {@code null}
     */
    public static String toString(InputStream is) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Uses the platform default charset, which is UTF-8 on Android.
        Reader reader = new InputStreamReader(is, Charset.defaultCharset());
        try {
            char[] buf = new char[BUFFER_SIZE];
            // Counts chars read, not bytes.
            int bytes;
            while ((bytes = reader.read(buf)) != EOF) {
                builder.append(buf, 0, bytes);
            }
        } finally {
            // Closing the reader also closes the given stream.
            reader.close();
        }

        return builder.toString();
    }

    public static BufferedInputStream toInputStream(File f) throws FileNotFoundException {
        // The caller must close the returned stream, which also closes the file stream.
        return toBufferedInputStream(new FileInputStream(f));
    }

    public static BufferedInputStream toBufferedInputStream(InputStream s) {
        return new BufferedInputStream(s, BUFFER_SIZE);
    }

    public static BufferedOutputStream toOutputStream(File f) throws FileNotFoundException {
        // Creates or truncates the file. Buffered data reaches the file only on flush or close.
        return toBufferedOutputStream(new FileOutputStream(f));
    }

    public static BufferedOutputStream toBufferedOutputStream(OutputStream s) {
        return new BufferedOutputStream(s, BUFFER_SIZE);
    }

}
