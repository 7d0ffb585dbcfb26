/*
 * Request payload of public fields: text content, image and tag lists, video and cover links, and
 * ids.
 */
package org.melneren.hmall.beans;

import java.util.ArrayList;

public class ReleaseResourceRequest {
    public String content;
    public ArrayList<String> imgs;
    public String video_url;

    public String title;
    public String cover_img;

    public String rid;

    public String case_id;

    public ArrayList<String> tags;
}
