/*
 * An HTTP entity over a fixed byte array that writes it in one call and reports progress to the
 * watcher inherited from ProgReporter.
 */
package priv.tb.magi.net.http;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import priv.tb.magi.util.ProgReporter;
import priv.tb.magi.util.ProgWatcher;

public class ByteArrayEntity extends ProgReporter implements HttpEntity {
    private byte[] data;
    private String type;
    private String encoding;

    public ByteArrayEntity(byte[] content, String type, String encoding) {
        // Null content is refused here, so getContentLength and writeTo can use data.length
        // without checks.
        Objects.requireNonNull(content, "content is NULL!");
        this.data = content;
        this.type = type;
        this.encoding = encoding;
    }

    @Override
    public long getContentLength() {
        return data.length;
    }

    @Override
    public String getContentType() {
        return type;
    }

    @Override
    public String getContentEncoding() {
        return encoding;
    }
    @Override
    public void writeTo(OutputStream os) throws IOException,InterruptedException{
        // Thread.interrupted clears the flag while checking it, so a pending interrupt becomes
        // InterruptedException before any byte is written.
        if(Thread.interrupted()){
            throw new InterruptedException();
        }
        // The local copy keeps both progress calls on the same watcher even if the field changes
        // in between.
        ProgWatcher watcher = this.watcher;
        if(watcher != null){
            // With a single write, progress jumps from 0 straight to the full length.
            watcher.onProgress(0,data.length);
        }
        os.write(data);
        if(watcher != null){
            watcher.onProgress(data.length,data.length);
        }
    }
}
