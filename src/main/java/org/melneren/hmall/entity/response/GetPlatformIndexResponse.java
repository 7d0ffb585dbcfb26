/*
 * Holds two category lists that both start empty. getNullList builds a default instance with fixed
 * category labels.
 */
package org.melneren.hmall.entity.response;

import java.util.ArrayList;

import org.melneren.hmall.entity.CategoryInfo;
import org.melneren.hmall.entity.CategoryInfoData;

public class GetPlatformIndexResponse {

    public ArrayList<CategoryInfo> category_info = new ArrayList<>();
    public ArrayList<CategoryInfoData> category_data = new ArrayList<>();

    /**
     * Builds a response containing eight CategoryInfoData entries created from fixed labels in
     * this order, while category_info stays empty. Category slots therefore exist even without any
     * data from a response.
     */
    public static GetPlatformIndexResponse getNullList() {
        GetPlatformIndexResponse response = new GetPlatformIndexResponse();
        response.category_data.add(new CategoryInfoData("艺人网红"));
        response.category_data.add(new CategoryInfoData("专家学者"));
        response.category_data.add(new CategoryInfoData("通用陈展"));
        response.category_data.add(new CategoryInfoData("演出节目"));
        response.category_data.add(new CategoryInfoData("暖场应用"));
        response.category_data.add(new CategoryInfoData("落地服务"));
        response.category_data.add(new CategoryInfoData("媒介广告"));
        response.category_data.add(new CategoryInfoData("文创IP"));
        return response;
    }
}
