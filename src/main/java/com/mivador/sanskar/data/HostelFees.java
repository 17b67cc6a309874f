/*
 * One hostel fee entry; a missing fare_amount reads as 0.
 */
package com.mivador.sanskar.data;

public class HostelFees {
    private int fare_amount;

    public int getFareAmount() { return fare_amount; }
}
