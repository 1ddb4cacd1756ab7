/*
 * Builds a multipart/form-data request body from an ordered list of entries, each a text field or
 * a file. addEntry collects them, and writeTo picks a random boundary on each call and declares it
 * with the charset in the Content-Type header. It then writes each entry as a part made of a
 * boundary line, its Content-Disposition, a blank line, its content and a CRLF. String values are
 * encoded by the body itself, while file entries stream their own content, and a closing boundary
 * ends the body.
 */
package com.ixbetro.android.http.body;

import com.ixbetro.android.io.IOUtils;
import com.ixbetro.android.util.KeyValue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultipartBody implements HttpBody {

    private static final String TWO_DASHES = "--";
    private static final String CRLF = "\r\n";

    /**
     * Alphabet that boundary characters are drawn from.
     */
    private static final String MULTIPART_CHARS = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Filled with the boundary and the charset name, e.g. ab12 and UTF-8 give multipart/form-data;
     * boundary=ab12; charset=UTF-8.
     */
    private static final String CONTENT_TYPE_FORMAT = "multipart/form-data; boundary=%s; charset=%s";

    private final Charset mCharset;
    /**
     * Kept in insertion order, which is the order the parts are written.
     */
    private final List<Entry> mEntries;

    public MultipartBody(Charset charset) {
        this.mEntries = new ArrayList<>();
        this.mCharset = charset;
    }

    /**
     * Encodes string fields in the platform default charset.
     */
    public MultipartBody() {
        this(Charset.defaultCharset());
    }

    /**
     * Returns this so calls can be chained; repeated entries or names are each written as a
     * separate part.
     */
    public MultipartBody addEntry(Entry entry) {
        this.mEntries.add(entry);
        return this;
    }

    @Override
    public void writeTo(HttpURLConnection cn) throws IOException {
        cn.setDoOutput(true);
        // The boundary is new on each call, so the header and every delimiter below must use this
        // same value.
        final String boundary = generateBoundary();
        cn.setRequestProperty("Content-Type",
            String.format(CONTENT_TYPE_FORMAT, boundary, mCharset.name()));
        final DataOutputStream out = new DataOutputStream(cn.getOutputStream());
        for (Entry entry : mEntries) {
            // Each part opens with --boundary and a CRLF; writeBytes emits the low byte of each
            // char, which suits these ASCII strings.
            out.writeBytes(TWO_DASHES);
            out.writeBytes(boundary);
            out.writeBytes(CRLF);
            out.writeBytes(entry.getContentDisposition());
            out.writeBytes(CRLF);
            // The second CRLF leaves the blank line that separates the part header from its
            // content.
            out.writeBytes(CRLF);
            // A string field is written in the charset named in the header.
            if (entry instanceof StringEntry) {
                out.write(((StringEntry) entry).getValue().getBytes(mCharset));
            } else {
                entry.writeTo(out);
            }
            out.writeBytes(CRLF);
        }
        // The closing delimiter --boundary-- follows the last part; with no entries the body is
        // only this line.
        out.writeBytes(TWO_DASHES);
        out.writeBytes(boundary);
        out.writeBytes(TWO_DASHES);
        out.writeBytes(CRLF);
        out.writeBytes(CRLF);
    }

    /**
     * Produces 30 to 40 characters, since nextInt(11) yields 0 to 10 and 30 is added; subclasses
     * may override it.
     */
    protected String generateBoundary() {
        final StringBuilder buffer = new StringBuilder();
        final Random rand = new Random();
        int count = rand.nextInt(11) + 30;
        int lastChar = MULTIPART_CHARS.length() - 1;
        for (int i = 0; i < count; i++) {
            buffer.append(MULTIPART_CHARS.charAt(rand.nextInt(lastChar)));
        }
        return buffer.toString();
    }

    /**
     * A text form field whose key is the field name and whose value is the text.
     */
    public static class StringEntry extends KeyValue<String, String> implements Entry {

        public StringEntry(String key, String value) {
            super(key, value);
        }

        @Override
        public String getName() {
            return getKey();
        }

        @Override
        public String getContentDisposition() {
            return String.format("Content-Disposition: form-data; name=\"%s\"", getName());
        }

        /**
         * writeBytes keeps only the low byte of each char; MultipartBody.writeTo encodes string
         * values itself instead of calling this.
         */
        @Override
        public void writeTo(DataOutputStream out) throws IOException {
            out.writeBytes(getValue());
        }

    }

    /**
     * A file form field: the key is the field name and the file's own name becomes the filename.
     */
    public static class FileEntry extends KeyValue<String, File> implements Entry {

        public FileEntry(String key, File value) {
            super(key, value);
        }

        @Override
        public String getName() {
            return getValue().getName();
        }

        @Override
        public String getContentDisposition() {
            return String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"", getKey(), getName());
        }

        @Override
        public void writeTo(DataOutputStream out) throws IOException {
            // A missing file yields a part with empty content rather than an error.
            if (getValue().exists()) {
                final InputStream fis = IOUtils.toInputStream(getValue());
                try {
                    IOUtils.copy(fis, out);
                } finally {
                    // Closes the file stream even when the copy throws; out stays open for the
                    // parts that follow.
                    IOUtils.closeSilently(fis);
                }
            }
        }

    }

    /**
     * One part of the body, giving its name, its Content-Disposition header line and its content.
     */
    public interface Entry {

        String getName();

        String getContentDisposition();

        void writeTo(DataOutputStream out) throws IOException;
    }

}
