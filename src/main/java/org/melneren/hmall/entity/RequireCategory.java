package org.melneren.hmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a two-level category tree: a top entry with its id, name and parent id, and a list
 * of ChildDTO entries under it. In the sample, the top entry has parent_id 0 and every child has
 * parent_id 5, which equals the top id 5. Any of these boxed fields is null, and child is a null
 * list, when its key is missing.
 */
public class RequireCategory {
    /**
     * id : 5
     * name : 设计
     * parent_id : 0
     * child : [{"id":32,"name":"创意设计","parent_id":5},{"id":33,"name":"宣传/物料","parent_id":5},{"id":34,"name":"海报/写真","parent_id":5},{"id":35,"name":"包装设计","parent_id":5},{"id":36,"name":"策划","parent_id":5},{"id":37,"name":"UI设计","parent_id":5},{"id":38,"name":"字体设计","parent_id":5},{"id":39,"name":"商业设计","parent_id":5},{"id":40,"name":"品牌设计","parent_id":5},{"id":41,"name":"事务策划","parent_id":5},{"id":42,"name":"配音","parent_id":5},{"id":45,"name":"视频脚本","parent_id":5},{"id":49,"name":"装修","parent_id":5},{"id":51,"name":"其他","parent_id":5}]
     */

    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;
    @SerializedName("parent_id")
    public Integer parentId;
    @SerializedName("child")
    public List<ChildDTO> child;

    /**
     * Leaf level of the tree. It has no child field, so only two levels are mapped, and Gson drops
     * any deeper child array because it ignores unknown keys.
     */
    public static class ChildDTO {
        /**
         * id : 32
         * name : 创意设计
         * parent_id : 5
         */

        @SerializedName("id")
        public Integer id;
        @SerializedName("name")
        public String name;
        @SerializedName("parent_id")
        public Integer parentId;
    }
}
