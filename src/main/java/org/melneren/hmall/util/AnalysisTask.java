/*
 * Builds one analytics event as a key-value map and sends it to the server. create fills the map
 * with fixed, page, event and user or device fields, and the chained add methods put optional
 * fields into that same map. report then hands the map to Utils.async, which posts it as JSON to
 * "Burieddata" through HttpUtil. createOrder builds a separate order map that is meant to be
 * passed to addOrder. exposure sends a GET request on its own and uses no map.
 */
package org.melneren.hmall.util;

import java.util.HashMap;

import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;

public class AnalysisTask {

    /**
     * Set only by create. Every add method writes into this map, and report sends it.
     */
    private HashMap<String, Object> hashMap;


    // 创建埋点
    public static AnalysisTask create(String page, int event_type) {
        LoginUser loginUser = HMAgent.get().getLoginUser();
        AnalysisTask analysisTask = new AnalysisTask();
        HashMap hashMap = new HashMap<>();
        // "pro" is always set to the constant 2.
        hashMap.put("pro", 2);
        hashMap.put("page", page); // 当前点击的页⾯
        hashMap.put("event_type", event_type); // 事件类型
        // When logged in, uid holds whatever getId returns. When not logged in, it holds the
        // string "0".
        hashMap.put("uid", loginUser != null ? loginUser.getId() : "0"); // 用户uid，未登录为 "0"
        hashMap.put("clientid",  MyApplication.deviceId);
        hashMap.put("uuid", MyApplication.uuid);
        analysisTask.hashMap = hashMap;
        return analysisTask;
    }

    // 添加当前点击的事件⽂本
    public AnalysisTask addEventName(String eventName) {
        hashMap.put("event_name", eventName);
        return this;
    }

    // 添加当前点击的事件数据
    public AnalysisTask addEventValue(String eventValue) {
        hashMap.put("event_value", eventValue);
        return this;
    }

    // 添加跳转⻚⾯
    public AnalysisTask addTargetPage(String targetPage) {
        hashMap.put("target_page", targetPage);
        return this;
    }

    // 添加跳转的值
    public AnalysisTask addTargetValue(String targetValue) {
        hashMap.put("target_value", targetValue);
        return this;
    }

    // 添加订单
    public AnalysisTask addOrder(HashMap<String,Object> order) {
        // The order map is stored as a nested value, so it is sent as a nested object inside the
        // event.
        hashMap.put("order", order);
        return this;
    }

    // 创建订单 orderid="1",product_sku="001",product_name="xx",product_category="xxx",price="1",num="1"
    public static HashMap<String,Object> createOrder(String orderid,String product_sku,String product_name,
                                                     String product_category,String price,String num) {
        HashMap<String,Object> order = new HashMap<>();
        order.put("orderid",orderid);
        order.put("product_sku",product_sku);
        order.put("product_name",product_name);
        order.put("product_category",product_category);
        order.put("price",price);
        // Only num is left out of the map when null. The other order fields are stored even when
        // they are null.
        if (num != null) {
            order.put("num",num);
        }
        return order;
    }

    public void report() {
        Utils.async(() -> HttpUtil.postJson("Burieddata", MyApplication.getInstance(), hashMap, null));
    }

    // 上报曝光点位
    public static void exposure(int type, String ids) {
        // type and ids are joined into the query string exactly as given.
        HttpUtil.get("exposure?type=" + type + "&ids=" + ids, MyApplication.getInstance(), null);
    }
}
