/*
 * A multipart part that writes a Bitmap compressed to PNG or a given format. Its size is known
 * only after writing, so it reports -1 as its length and counts the bytes while compressing.
 */
package priv.tb.magi.net.http;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

import priv.tb.magi.util.CountingOutputStream;
import priv.tb.magi.util.KeyValue;

/**
 * 添加一个Bitmap/图片数据项
 * 注意，总共长度未知
 */
public class BitmapPart extends FormBodyPart {
    private Bitmap bitmap;
    private Bitmap.CompressFormat format;

    public static String getMimeFromCompressFormat(Bitmap.CompressFormat format) {
        switch (format){
            case JPEG:return "image/jpeg";
            case PNG:return "image/png";
            // Formats other than JPEG and PNG fall back to the generic binary type.
            default:return "application/octet-stream";
        }
    }

    /**
     * 默认使用PNG编码
     */
    public BitmapPart(String name, Bitmap bitmap) {
        this(name, bitmap, Bitmap.CompressFormat.PNG);
    }

    public BitmapPart(String name, Bitmap bitmap, Bitmap.CompressFormat format) {
        super(name, getMimeFromCompressFormat(format));
        this.bitmap = bitmap;
        this.format = format;
        // Index 0 is the Content-Disposition header set by FormBodyPart; e.g. name "avatar" with
        // PNG gives form-data; name="avatar"; filename="avatar.png".
        KeyValue<String, String> value = getHeaders()[0];
        value.setValue(String.format("%s; filename=\"%s.%s\""
                , value.getValue(), name, format.name().toLowerCase()));
    }

    @Override
    public long writeBody(OutputStream os,MultipartEntity.MulitpartContext mulitpartContext) throws IOException, InterruptedException {
        //压缩后长度未知，用计数流统计写出的字节数
        CountingOutputStream cos = new CountingOutputStream(os);
        // Compresses at quality 100 straight into the counting stream; a false return from
        // compress becomes an IOException.
        if (bitmap.compress(format, 100, cos)) {
            return cos.hasWrite();
        } else {
            throw new IOException("Compress bitmap failed.");
        }
    }

    @Override
    public long getBodyLength() {
        return -1;
    }


}
