/*
 * Reads a response body into a String, using the error stream when there is no content stream,
 * with a per-instance char buffer and optional progress reports. The charset comes from the
 * constructor, else from the response Content-Type, else UTF-8. Progress counts raw bytes through
 * a CountingInputStream against the response content length. Interruption of the calling thread is
 * checked before reading and after each read.
 */
package priv.tb.magi.net.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import priv.tb.magi.util.CountingInputStream;
import priv.tb.magi.util.IOUtils;
import priv.tb.magi.util.Logger;
import priv.tb.magi.util.ProgReporter;
import priv.tb.magi.util.ProgWatcher;

public class StringParser extends ProgReporter implements HttpRspParser<String> {
    /**
     * Set by setProgWatcher; parseResponse reads it once at the start of each call.
     */
    private ProgWatcher watcher;
    private String charset;
    private char[] buffer;

    public StringParser() {
        this.charset = null;
        this.buffer = null;
    }

    /**
     * A null charset means it is taken from the response; a null buffer is allocated with 1024
     * chars on first use.
     */
    public StringParser(String charset, char[] buffer) {
        this.charset = charset;
        this.buffer = buffer;
    }

    @Override
    public void setProgWatcher(ProgWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public String parseResponse(HttpRsp response) throws IOException, InterruptedException {
        ProgWatcher localWatcher = this.watcher;
        Thread currThread = Thread.currentThread();
        BufferedReader strInputReader = null;
        try {
            long totalLen = response.getContentLength();
            if (localWatcher != null)
                localWatcher.onProgress(0, totalLen);
            InputStream input = response.getContent();
            if (input == null)
                input = response.getError();
            // With neither stream, returns an empty string after a 0-of-0 report, so the watcher
            // still sees an end.
            if (input == null) {
                if (localWatcher != null)//末尾重复一次
                    localWatcher.onProgress(0, 0);
                return "";
            }

            if(currThread.isInterrupted())
                throw new InterruptedException();

            CountingInputStream countingInput = new CountingInputStream(input);

            InputStreamReader inputReader = null;
            // An unsupported charset named by the response is logged and replaced by UTF-8, while
            // an unsupported constructor charset throws UnsupportedEncodingException.
            if (this.charset == null) {
                try {
                    String contentCharset = HttpUtils.getCharsetFromType(response.getContentType(), null);
                    if (contentCharset != null)
                        inputReader = new InputStreamReader(countingInput, contentCharset);
                } catch (UnsupportedEncodingException e1) {
                    Logger.d("use chaset from response failed.", e1);
                }
                if (inputReader == null) {
                    inputReader = new InputStreamReader(countingInput, "UTF-8");
                }
            } else {
                inputReader = new InputStreamReader(countingInput, this.charset);
            }

            if (buffer == null) {
                buffer = new char[1024];
            }
            // The buffer is kept in the field, so later calls on this instance reuse it.
            char[] buffer = this.buffer;
            StringBuilder sb = new StringBuilder();
            strInputReader = new BufferedReader(inputReader);
            int readed = -1;
            while ((readed = strInputReader.read(buffer, 0, buffer.length)) != -1) {
                sb.append(buffer, 0, readed);//避免受byte和char的转换影响
                if (localWatcher != null)
                    localWatcher.onProgress(countingInput.hasRead(), totalLen);
                if(currThread.isInterrupted())
                    throw new InterruptedException();
            }
            // When the byte count differs from the expected length, for instance -1 when unknown,
            // a final report uses the actual count as both values so progress ends complete.
            if (countingInput.hasRead() != totalLen) {//ps:totalLen可能为-1
                long progRefix = countingInput.hasRead();
                if (localWatcher != null)
                    localWatcher.onProgress(progRefix, progRefix);
            }
            return sb.toString();
        } finally {
            // Runs on every exit; the reader is still null if the method returned or threw before
            // it was built.
            IOUtils.safeClose(strInputReader);
        }
    }
}
