/*
 * One route fee entry; StudentFeesActivity keeps the last entry's fare.
 */
package com.mivador.sanskar.data;

public class RouteFees {
    private int fare_amount;

    public int getFareAmount() { return fare_amount; }
}
