/*
 * Wraps a stream and adds up the bytes that reads and skips pass through, for hasRead to report.
 */
package priv.tb.magi.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 统计已读取字节数的输入流
 */
public class CountingInputStream extends FilterInputStream {
    private long count;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    public long hasRead() {
        return count;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // -1 marks the end of the stream, not a byte, so it is not counted.
        if (b != -1) {
            ++count;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int l = super.read(b, off, len);
        if (l > 0) {
            count += l;
        }
        return l;
    }

    @Override
    public long skip(long n) throws IOException {
        long l = super.skip(n);
        // skip returns the bytes actually skipped, which may be fewer than n or 0, and those count
        // as read.
        count += l;
        return l;
    }

    /**
     * Marking is not supported, so the count never has to be rewound.
     */
    @Override
    public boolean markSupported() {
        return false;
    }
}
