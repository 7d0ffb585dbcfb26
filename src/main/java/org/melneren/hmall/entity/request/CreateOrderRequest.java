package org.melneren.hmall.entity.request;

/**
 * Request body for creating a paid order of one item (a help request, a scheme, a shop top-up):
 * the item's id and the payment platform (PaymentTypeItem.typeId: 1 WeChat Pay, 2 Alipay).
 */
public class CreateOrderRequest {

    /**
     * The item's id as text, whichever kind of item is being paid for.
     */
    public String id;
    public int platform;

    public CreateOrderRequest(String id, int platform) {
        this.id = id;
        this.platform = platform;
    }
}
