/*
 * Gson-mapped dial record with caller and resource details, answer and validity flags, call length
 * and a recording URL. It also holds a nested list of call-back entries next to a separate
 * call-back count.
 */
package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DialRecordEntity {

    @SerializedName("face")
    public String face;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("res_username")
    public String resUsername;
    @SerializedName("is_invalid")
    public Integer isInvalid;
    @SerializedName("is_answer")
    public Integer isAnswer;
    @SerializedName("call_length")
    public Integer callLength; //通话时长
    /**
     * Held apart from callBackInfo, and nothing in this class keeps this number equal to the list
     * size.
     */
    @SerializedName("call_back_num")
    public Integer callBackNum;
    @SerializedName("res_name")
    public String resName;
    @SerializedName("caller_number")
    public String callerNumber;
    @SerializedName("id")
    public Integer id;
    @SerializedName("call_back_info")
    public List<CallBackInfo> callBackInfo;
    @SerializedName("voice_download_url")
    public String voiceDownloadUrl;//录音地址

    /**
     * One call-back attempt. Its length key is call_len rather than call_length, and its recording
     * key is recording rather than voice_download_url, so the two classes cannot share a mapping.
     */
    public static class CallBackInfo {

        @SerializedName("face")
        public String face;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("is_answer")
        public Integer isAnswer;
        @SerializedName("call_len")
        public Integer callLen;
        @SerializedName("id")
        public Integer id;
        @SerializedName("username")
        public String username;
        @SerializedName("recording")
        public String recording;
    }
}
