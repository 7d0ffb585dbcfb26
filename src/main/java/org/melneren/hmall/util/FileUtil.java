/*
 * Does two jobs: it caches three JSON payloads as files in the app cache directory, and it opens
 * office documents and PDFs in an external viewer app. The int type passed to the JSON methods is
 * an index into jsonFileNames. saveCacheJson overwrites that file in UTF-8, getCacheJson reads it
 * back, and deleteCacheJson removes it. openFile maps a file extension to a MIME type, builds a
 * view intent through generateCommonIntent, and shows a toast instead when no app can handle it.
 */
package org.melneren.hmall.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.utils.OpenWord;

/**
 * 文件相关工具类
 */

public class FileUtil {
    /**
     * Indexed by the type argument: 0 is home, 1 is category and 2 is advert. Any other type
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] jsonFileNames = new String[]{
            "/indexData.json",
            "/categoryData.json",
            "/advertData.json"
    };

    /**
     * 缓存 json 数据
     *
     * @param json
     * @param type json 类型 0: 首页 json 缓存数据、1: 分类 json 缓存数据、2: 广告位 json 缓存数据
     */
    public static void saveCacheJson(String json, int type) {
        // Adding the cache directory File to a String uses its path. Each name starts with "/", so
        // type 0 gives <cacheDir>/indexData.json.
        String FILE_CACHE_PATH = MyApplication.getInstance().getCacheDir() + jsonFileNames[type];
        File file = new File(FILE_CACHE_PATH);
        // A failed createNewFile is only logged. The FileOutputStream below tries to create the
        // file again.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.d(e.getMessage());
            }
        }
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            // The stream is opened without append, so the file is truncated and keeps only the
            // latest JSON.
            fileOutputStream = new FileOutputStream(file);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // A null json throws a NullPointerException here, which is caught and printed, leaving
            // the file empty.
            bufferedWriter.write(json);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter first flushes the buffered text and closes the inner
            // streams, so the later closes do nothing.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取缓存数据 json
     *
     * @param type json 类型 0: 首页 json 缓存数据、1: 分类 json 缓存数据、2: 广告位 json 缓存数据
     * @return 缓存内容，文件不存在或读取失败时为 null
     */
    public static String getCacheJson(int type) {
        String FILE_CACHE_PATH = MyApplication.getInstance().getCacheDir() + jsonFileNames[type];
        File file = new File(FILE_CACHE_PATH);
        // Returns null when nothing has been cached yet for this type.
        if (!file.exists()) return null;

        String line = null;
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            // readLine drops line breaks, so multi-line content comes back joined. For example,
            // "{\n\"a\":1\n}" becomes "{\"a\":1}".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除 json
     *
     * @param type json 类型 0: 首页 json 缓存数据、1: 分类 json 缓存数据、2: 广告位 json 缓存数据
     */
    public static void deleteCacheJson(int type) {
        String FILE_CACHE_PATH = MyApplication.getInstance().getCacheDir() + jsonFileNames[type];
        File file = new File(FILE_CACHE_PATH);
        if (file.exists()) file.delete();
    }

    private static final String DATA_TYPE_WORD = "application/msword";
    private static final String DATA_TYPE_EXCEL = "application/vnd.ms-excel";
    private static final String DATA_TYPE_PPT = "application/vnd.ms-powerpoint";
    private static final String DATA_TYPE_PDF = "application/pdf";

    /**
     * extensionName must be lower case with no dot, because "PDF" or ".pdf" matches no branch. A
     * null value throws a NullPointerException.
     */
    public static void openFile(Context context, String filePath, String extensionName) {
        File file = new File(filePath);
        if (!file.exists()) {
            AlertUtil.singleToast("打开失败，原因：文件已经被移动或者删除");
            return;
        }
        // When no branch matches, this empty Intent, with no action or data, is what gets passed
        // to the availability check.
        Intent intent = new Intent();
        if (extensionName.equals("ppt") || extensionName.equals("pptx")) {
            intent = generateCommonIntent(context,filePath, DATA_TYPE_PPT);
        } else if (extensionName.equals("xls") || extensionName.equals("xlsx")) {
            intent = generateCommonIntent(context,filePath, DATA_TYPE_EXCEL);
        } else if (extensionName.equals("doc") || extensionName.equals("docx")) {
            intent = generateCommonIntent(context,filePath, DATA_TYPE_WORD);
        } else if (extensionName.equals("pdf")) {
            intent = generateCommonIntent(context,filePath, DATA_TYPE_PDF);
        }
        if (!OpenWord.isIntentAvailable(context, intent)) {
            AlertUtil.singleToast("请安装office");
        } else {
            context.startActivity(intent);
        }
    }

    private static Intent generateCommonIntent(Context mContext, String filePath, String dataType) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider2", file);
            // Grants the viewer app read access to the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, dataType);
        return intent;
    }


    /**
     * Accepts the same extensions that openFile maps to a MIME type. Matching is case-sensitive,
     * and a null argument throws a NullPointerException in the switch.
     */
    public static boolean isSupportFileType(String extensionName) {
        switch (extensionName) {
            case "pdf":
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
                return true;
            default:
                return false;
        }
    }

}
