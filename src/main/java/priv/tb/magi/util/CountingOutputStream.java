/*
 * Counts the bytes written through to the wrapped stream.
 */
package priv.tb.magi.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 统计已写出字节数的输出流
 */
public class CountingOutputStream extends FilterOutputStream {
    private long count;

    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    public long hasWrite() {
        return count;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        ++count;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Writes the slice to out in one call rather than byte by byte; len is counted only once
        // the write returns without throwing.
        out.write(b, off, len);
        count += len;
    }
}
