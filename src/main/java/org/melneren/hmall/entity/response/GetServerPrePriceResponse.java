/*
 * Holds a price preview for one VipPrice option. Every amount, from goods price through deduction
 * and balance use to the real payment, arrives as a string.
 */
package org.melneren.hmall.entity.response;

import org.melneren.hmall.entity.VipPrice;

public class GetServerPrePriceResponse {

    public VipPrice goods_info;
    public String end_time;
    public String goods_price;    // 商品价格
    public String unused_service_price;  // 未使用服务价格/抵扣金额
    public String available_balance; // 可用余额
    public String use_balance; // 使用余额
    public String real_pay; // 实付
}
