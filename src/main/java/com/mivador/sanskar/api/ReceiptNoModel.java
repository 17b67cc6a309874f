/*
 * Body of the receipt-no answer; receipt_id is 0 if the field is absent.
 */
package com.mivador.sanskar.api;

public class ReceiptNoModel {
    private int receipt_id;

    public int getReceiptId() { return receipt_id; }
}
