/*
 * Base class for one part of a multipart body. It keeps the part's headers: Content-Disposition
 * with the field name, Content-Type, and Content-Transfer-Encoding binary. Subclasses write the
 * body and report its length, -1 when it is unknown.
 */
package priv.tb.magi.net.http;

import java.io.IOException;
import java.io.OutputStream;

import priv.tb.magi.util.KeyValue;

public abstract class FormBodyPart {
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TRANSFER_ENC = "Content-Transfer-Encoding";

    public static final String ENC_BINARY = "binary";
    public static final String
            ENC_8BIT = "8bit";

    KeyValue<String, String>[] headers;

    public FormBodyPart(String name, String contentType) {
        if(name == null || contentType == null){
            throw  new NullPointerException("name or mimeType may not be NULL");
        }
        // The order matters: subclasses edit headers[0] to append a filename, so
        // Content-Disposition must stay first.
        headers = new KeyValue[]{new KeyValue<>(CONTENT_DISPOSITION, String.format("form-data; name=\"%s\"", name))
                , new KeyValue<>(CONTENT_TYPE, contentType), new KeyValue<>(CONTENT_TRANSFER_ENC, ENC_BINARY)};
    }


    /**
     * 写出这一块的内容
     *
     * @return 写出的字节数
     */
    public abstract long writeBody(OutputStream os, MultipartEntity.MulitpartContext mulitpartContext) throws IOException,InterruptedException;

    public KeyValue<String, String>[] getHeaders(){
        // Returns the array itself, not a copy, so edits to its entries change this part.
        return headers;
    }

    public abstract long getBodyLength();

    /**
     * 添加一个head-key和head-value
     * @param key 不能为NULL
     * @param value 不能为NULL,目前不提供null-key的head
     */
    public void addHeader(String key,String value){
        if(key == null || value == null){
            throw  new NullPointerException("name or value may not be Null");
        }
        KeyValue<String, String>[] headers = this.headers;
        // Once headers is null, adding is refused with a RuntimeException.
        if(headers == null){
            throw new RuntimeException("Can't add a head after this part add to multipart entity");
        }
        // Arrays are fixed in size, so adding copies into an array one slot longer. The new header
        // goes last, and any array got earlier from getHeaders keeps the old contents.
        KeyValue<String, String>[] newHeads = new KeyValue[headers.length + 1];
        System.arraycopy(headers, 0, newHeads, 0, headers.length);
        newHeads[headers.length] = new KeyValue(key, value);
        this.headers = newHeads;
    }
}
