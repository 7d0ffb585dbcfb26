/*
 * A multipart part that streams a file's contents. It takes the MIME type from the file extension
 * unless one is given, and adds a filename to the Content-Disposition header. writeBody copies the
 * file in buffered chunks and reports progress through the multipart context.
 */
package priv.tb.magi.net.http;

import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import priv.tb.magi.util.IOUtils;
import priv.tb.magi.util.KeyValue;

/**
 * 文件数据项
 */
public class FilePart extends FormBodyPart {
    public final static String DEFAULT_MIMETYPE = "application/octet-stream";

    private static String getFileMimetype(File f){
        Objects.requireNonNull(f,"file may not be Null");
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String path = f.getPath();
        // The extension is whatever follows the last dot in the whole path, e.g. "/sdcard/a.jpg"
        // gives "jpg". A path without a dot, or with an extension the map does not know, gets the
        // default type.
        int dotpos = path.lastIndexOf('.');
        if (dotpos != -1) {
            String extension = map.getMimeTypeFromExtension(path.substring(dotpos + 1));
            return extension == null ? DEFAULT_MIMETYPE : extension;
        }
        return DEFAULT_MIMETYPE;
    }

    /**
     * @param fileName 此文件项编码的key
     * @param filePath 自动推断mimetype和fileName
     */
    public FilePart(String fileName, String filePath){
        // A null path becomes a null File, which fails with NullPointerException in
        // getFileMimetype.
        this(fileName,null,filePath==null?null:new File(filePath),null);
    }

    public FilePart(String fileName, File f){
        this(fileName,null,f,null);
    }

    public FilePart(String fileName, File f, String overrideFileName){
        this(fileName,null,f,overrideFileName);
    }

    /**
     *
     * @param fileName 此文件项编码的key
     * @param mimeType 为null且f不为null表示根据文件后缀自动推断文件mimetype
     * @param overrideFileName 为null表示以f中的文件名为fileName,f为null是不能为null
     */
    public FilePart(String fileName, String mimeType, File f, String overrideFileName) {
        // With mimeType given, f is not inspected here, but the next line still calls f.getName()
        // unless overrideFileName is set.
        super(fileName, mimeType == null ? getFileMimetype(f) : mimeType);
        String name = overrideFileName == null ? f.getName() : overrideFileName;
        KeyValue<String, String> value = getHeaders()[0];
        value.setValue(String.format("%s; filename=\"%s\""
                , value.getValue(), name));
        this.f = f;
    }

    private File f;


    @Override
    public long writeBody(OutputStream os, MultipartEntity.MulitpartContext mulitpartContext) throws IOException, InterruptedException {
        // The length is taken once before copying and used as the total for every progress report.
        long totalLen = f.length();
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(f));
            byte[] buffer = mulitpartContext.requestBuffer(4096);
            int l;
            long hasWrite = 0;
            // Each pass writes one chunk and reports the bytes written so far against the length
            // read at the start.
            while ((l = is.read(buffer)) != -1) {
                os.write(buffer, 0, l);
                hasWrite += l;
                mulitpartContext.onProgress(hasWrite,totalLen);
            }
            os.flush();
            return hasWrite;
        } finally {
            // Closes the file even when a read or write fails.
            IOUtils.safeClose(is);
        }
    }

    @Override
    public long getBodyLength() {
        // File.length gives 0 for a missing file.
        return f.length();
    }

}
