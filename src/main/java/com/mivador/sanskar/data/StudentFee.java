package com.mivador.sanskar.data;

/**
 * One fee row of a student. amount_detail is the payment history: a JSON object string keyed by
 * payment number, each entry with amount, amount_discount, amount_fine, date and inv_no, or "0"
 * when nothing is paid. The paid flag and amounts are worked out by the app, not sent.
 */
public class StudentFee {
    private String name;
    private String type;
    private String code;
    private String due_date;
    private String amount_detail;
    private int amount;
    private int miscellaneous;
    private int fine_amount;
    private int assigned_discount;
    private int student_fees_deposite_id;
    private int fee_groups_feetype_id;
    private int fee_groups_id;
    private int months_fee_group_id;
    private int master_id;
    private int fare_applied;
    private transient boolean paid;
    private transient int paidAmount;
    private transient int deductedAmount;

    public String getName() { return name; }
    public String getType() { return type; }
    public String getCode() { return code; }
    public String getDueDate() { return due_date; }
    public String getAmountDetail() { return amount_detail; }
    public int getAmount() { return amount; }
    public int getMiscellaneous() { return miscellaneous; }
    public int getFineAmount() { return fine_amount; }
    public int getAssigned_discount() { return assigned_discount; }
    public int getStudentFeesDepositId() { return student_fees_deposite_id; }
    public int getFeeGroupsFeeTypeId() { return fee_groups_feetype_id; }
    public int getFeeGroupsId() { return fee_groups_id; }
    public int getMonthsFeeGroupId() { return months_fee_group_id; }
    public int getMaster_Id() { return master_id; }
    public int getFareApplied() { return fare_applied; }

    public boolean isPaid() { return paid; }
    public void setPaid(boolean paid) { this.paid = paid; }
    public int getPaidAmount() { return paidAmount; }
    public void setPaidAmount(int paidAmount) { this.paidAmount = paidAmount; }
    public void setDeductedAmount(int deductedAmount) { this.deductedAmount = deductedAmount; }
}
