/*
 * Public-field result of creating an order: payable price, QR code, pay URL, status, pay details
 * and order id.
 */
package org.melneren.hmall.entity;

public class CreateOrderResponse {

    public String pay_price;
    public String pay_qrcode;
    public String pay_url;
    public long status;
    public Pay pay_info;
    public String order_id;
}
