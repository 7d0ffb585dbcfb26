package org.melneren.hmall.entity.request;

/**
 * Request body for buying a shop service plan: the plan's key (VipPrice.skey), whether the shop
 * balance is used (1) or not (0), and the payment platform (1 WeChat Pay, 2 Alipay). The keys
 * match the ones sent to getRealPayPrice for the same plan.
 */
public class CreateServiceOrderRequest {

    public String key;
    /**
     * An int, not a boolean: 1 uses the balance and 0 does not. Send the same value the price
     * query got.
     */
    public int is_use_balance;
    public int platform;

    public CreateServiceOrderRequest(String key, int is_use_balance, int platform) {
        this.key = key;
        this.is_use_balance = is_use_balance;
        this.platform = platform;
    }
}
