/*
 * Shows a student's fee heads as RecyclerView rows, works out for each row what is paid, what fine
 * and discount apply and what is still owed, and starts payment or receipt viewing from the row's
 * buttons. The constructor and setNewList pass the list through processAndSortList, which records
 * paid amounts and paid flags on each StudentFee and puts unpaid heads first; the paid and pending
 * totals are then worked out for the summary listener. A background fee request fills shared
 * fields with route, hostel, tuition and exam figures, which binding and the Pay button read
 * later. Each row's figures come from the fee's amount, its miscellaneous charge and its
 * amount_detail JSON of past payments, and Pay hands them to PayActivity through Intent extras.
 */
package com.mivador.sanskar.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivador.sanskar.PayActivity;
import com.mivador.sanskar.R;
import com.mivador.sanskar.api.ApiClient;
import com.mivador.sanskar.api.ApiSet;
import com.mivador.sanskar.api.ReceiptNoModel;
import com.mivador.sanskar.data.FeesModel;
import com.mivador.sanskar.data.HostelFees;
import com.mivador.sanskar.data.Miscellaneous;
import com.mivador.sanskar.data.RouteFees;
import com.mivador.sanskar.data.StudentFee;
import com.mivador.sanskar.students.StudentFeesActivity;
import com.mivador.sanskar.utils.Constants;
import com.mivador.sanskar.utils.Utility;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The adapter changes the StudentFee objects it shows, setting the paid flag and the paid and
 * deducted amounts both while sorting and while binding, so a later bind of the same row sees what
 * an earlier step wrote.
 */
public class StudentFeesAdapter extends RecyclerView.Adapter<StudentFeesAdapter.ViewHolder> {
    /**
     * Used to inflate rows, read shared preferences, show toasts and start the payment and browser
     * activities.
     */
    private Context context;
    /**
     * Only ever assigned from processAndSortList, which returns a new empty list for null input,
     * so it is never null.
     */
    private List<StudentFee> studentFees;
    /**
     * When false, one unit is taken off every row's amount plus miscellaneous before it is shown,
     * summed or sorted; when true the sum is used as is.
     */
    private boolean hasMiscellaneousCharges;
    /**
     * Null while the constructor runs, so the constructor's totals reach no one; the first report
     * comes from setOnFeeSummaryListener.
     */
    private OnFeeSummaryListener summaryListener;
    private OnTotalFeesCalculatedListener totalFeesCalculatedListener;

    /**
     * Totals arrive already formatted with US digit grouping and no currency sign, e.g. 125000
     * arrives as "125,000".
     */
    public interface OnFeeSummaryListener {
        void onFeeSummaryCalculated(String totalPaid, String totalPending);
    }
    
    public interface OnTotalFeesCalculatedListener {
        void onTotalFeesCalculated(int total);
    }

    /**
     * Java runs field initializers, including the Retrofit client and apiSet declared further
     * down, before this body, so initFeeData can use apiSet here. Sorting comes first because the
     * base fee estimate and the totals read the processed list.
     */
    public StudentFeesAdapter(Context context, List<StudentFee> studentFees, boolean hasMiscellaneousCharges) {
        this.context = context;
        this.hasMiscellaneousCharges = hasMiscellaneousCharges;
        this.studentFees = processAndSortList(studentFees);
        calculateEstimatedBaseFee();
        initFeeData();
        calculateAndNotifyTotals();
    }
    
    /**
     * Sends the fee request asynchronously with the student session id and session id from shared
     * preferences, and nothing waits for the reply. Rows bound before the reply see the zero and
     * empty defaults of the fields it fills. No notify follows the reply, so shown rows only pick
     * up new values when rebound, apart from the fields the Pay click lambda reads when tapped.
     */
    private void initFeeData() {
        Call<FeesModel> call = apiSet.getStudentFeeTest(
                Utility.getSharedPreferences(context, Constants.studentSessionId),
                Utility.getSharedPreferences(context, Constants.sessionId));
        call.enqueue(new Callback<FeesModel>() {
            @Override
            public void onResponse(Call<FeesModel> call, Response<FeesModel> response) {
                // A null body leaves every field unchanged, and onFailure ignores failures the
                // same way.
                if (response.body() != null) {
                    // Extract RouteFees information if available
                    if (response.body().getRouteFees() != null) {
                        List<RouteFees> routefeeslist = response.body().getRouteFees();
                        // Each pass overwrites fareRoute, so only the last route entry's fare is
                        // kept; an empty list leaves the earlier value.
                        for (int i = 0; i < routefeeslist.size(); i++) {
                            fareRoute = routefeeslist.get(i).getFareAmount();
                        }
                    }
                    
                    // Extract HostelFees information if available
                    if (response.body().getHostelFees() != null) {
                        List<HostelFees> hostelFeesList = response.body().getHostelFees();
                        // As with routes, the last hostel entry's fare is the one kept.
                        for (int i = 0; i < hostelFeesList.size(); i++) {
                            fareHostel = hostelFeesList.get(i).getFareAmount();
                        }
                    }
                    
                    // Extract MiscellaneousFees information if available
                    if (response.body().getMiscellaneousFees() != null) {
                        List<Miscellaneous> miscellaneousfeesList = response.body().getMiscellaneousFees();
                        // Every entry rewrites the same fields, so the values left after the loop
                        // come from the last entry.
                        for (int i = 0; i < miscellaneousfeesList.size(); i++) {
                            miscellaneousfees = miscellaneousfeesList.get(i).getConcatenatedMiscellaneousFees();
                            FeesNames = miscellaneousfeesList.get(i).getConcatenatedMiscellaneousTitle();
                            
                            // Titles and amounts pair up by position around '='. Example: titles
                            // "Tuition Fee=Exam Fee" with amounts "2500=300" give tutionfee 2500
                            // and examfee 300. Amounts "2500=" split into the single piece "2500",
                            // because split drops trailing empty strings, so examfee becomes 2500
                            // and tutionfee 0.
                            if (FeesNames.contains("=")) {
                                if (miscellaneousfees.contains("=")) {
                                    String[] fees = miscellaneousfees.split("=");
                                    if (fees.length > 1) {
                                        tutionfee = Double.parseDouble(fees[0]);
                                        examfee = Double.parseDouble(fees[1]);
                                    } else {
                                        examfee = Double.parseDouble(fees[0]);
                                        tutionfee = 0;
                                    }
                                    
                                    String[] feeType = FeesNames.split("=");
                                    if (feeType.length > 0) tutionfeename = feeType[0];
                                    if (feeType.length > 1) examfeename = feeType[1];
                                }
                            } else if (FeesNames.startsWith("Tuition")) {
                                tutionfeename = FeesNames;
                                tutionfee = Double.parseDouble(miscellaneousfees);
                            } else if (FeesNames.startsWith("Exam")) {
                                examfeename = FeesNames;
                                examfee = Double.parseDouble(miscellaneousfees);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FeesModel> call, Throwable t) {
            }
        });
    }
    
    /**
     * Picks the smallest tuition amount above 100 as a reference base fee, which the Pay fare
     * fallback uses when tutionfee is unknown. Example without miscellaneous charges: tuition rows
     * of 2501, 2801 and 51 become 2500, 2800 and 50; 50 is under the cutoff, so the result is
     * 2500. If no row qualifies the result is 0, which turns that fallback off.
     */
    private void calculateEstimatedBaseFee() {
        int min = Integer.MAX_VALUE;
        if (studentFees != null) {
            for (StudentFee fee : studentFees) {
                // The Balance Master check ignores case, and the TUITION match uppercases the name
                // first, so "Tuition Fee" and "TUITION FEE" both count.
                if (fee.getName().equalsIgnoreCase("Balance Master")) continue; // Skip Balance Master row
                if (!fee.getName().toUpperCase().contains("TUITION")) continue; // Filter: Only Tuition head for base fee

                // Use api amount + miscellaneous as base
                int amount = fee.getAmount() + fee.getMiscellaneous();
                
                // If no miscellaneous charges, subtract 1 from the total to handle the "+1" logic
                if (!hasMiscellaneousCharges) {
                    amount = amount - 1; 
                }
                
                // Ignore small charges of 100 or less
                if (amount > 100 && amount < min) {
                    min = amount;
                }
            }
        }
        estimatedBaseTuitionFee = (min == Integer.MAX_VALUE) ? 0 : min;
    }
    
    // Fee add-ons
    private int fareRoute = 0;
    /**
     * The Pay click lambda reads this field when tapped, so a fee reply that arrives after binding
     * still reaches the payment screen.
     */
    private int fareHostel = 0;
    private String miscellaneousfees = "";
    private String tutionfeename = "";
    private String examfeename = "";
    /**
     * Stays zero until the fee reply supplies a tuition figure; the Pay fare fallback treats zero
     * as unknown and moves on to estimatedBaseTuitionFee.
     */
    private double tutionfee = 0;
    private double examfee = 0;
    /**
     * Set by calculateEstimatedBaseFee. This initializer runs before the constructor body, so it
     * does not undo that result.
     */
    private int estimatedBaseTuitionFee = 0;
    /**
     * Holds the current miscellaneous title while initFeeData loops; it starts null.
     */
    private String FeesNames;
    
    // Initialize retrofit once
    Retrofit retrofit = ApiClient.getClient();
    /**
     * Built during construction before the constructor body runs, so it is ready for initFeeData
     * and later for showReceipt.
     */
    ApiSet apiSet = retrofit.create(ApiSet.class);
    
    /**
     * Recomputes at once, so a listener set after construction still gets the current totals.
     */
    public void setOnFeeSummaryListener(OnFeeSummaryListener listener) {
        this.summaryListener = listener;
        if (this.studentFees != null) {
            calculateAndNotifyTotals();
        }
    }
    
    public void setOnTotalFeesCalculatedListener(OnTotalFeesCalculatedListener listener) {
        this.totalFeesCalculatedListener = listener;
    }
    
    /**
     * Groups digits only, e.g. 3000 becomes "3,000"; callers add the rupee sign and any plus or
     * minus prefix.
     */
    private String formatCurrency(int amount) {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        return formatter.format(amount);
    }
    
    /**
     * Sums, over every row, what was paid (fees plus fines from amount_detail) and what is still
     * pending. Unlike the row display, the fine and discount here apply whenever paid fees fall
     * short of the bill, even after a partial payment. Example: amount 3000 plus misc 1 without
     * miscellaneous charges gives a bill of 3000. Paid 1000, an overdue fine of 100 and a discount
     * of 200 give 3100 owed minus 1200 credited, so 1900 pending.
     */
    private void calculateAndNotifyTotals() {
        int grandTotalPaid = 0;
        int grandTotalPending = 0;
        
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
        if (studentFees != null) {
            for (StudentFee fee : studentFees) {
                int itemTotalFeePaid = 0;
                int itemTotalFinePaid = 0;
                
                // "0" and empty both mean no payments. A malformed string is logged and counts as
                // nothing paid for this row.
                if (fee.getAmountDetail() != null && !fee.getAmountDetail().equals("0") && !fee.getAmountDetail().isEmpty()) {
                    try {
                        JSONObject amountDetailJson = new JSONObject(fee.getAmountDetail());
                        // amount_detail is a JSON object whose values are payment entries; values
                        // that are not objects are skipped.
                        for (Iterator<String> it = amountDetailJson.keys(); it.hasNext(); ) {
                            String key = it.next();
                            JSONObject item = amountDetailJson.optJSONObject(key);
                            if (item != null) {
                                // Use optInt to avoid crashes on malformed data
                                int amount = item.optInt("amount", 0);
                                int finePaid = item.optInt("amount_fine", 0);
                                itemTotalFeePaid += amount;
                                itemTotalFinePaid += finePaid;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                int finalAmount = fee.getAmount() + fee.getMiscellaneous();

                // If no miscellaneous charges, subtract 1 from the total
                if (!hasMiscellaneousCharges) {
                    // Clamped so that amount 0 with misc 0 counts as 0 rather than -1.
                    finalAmount = finalAmount - 1;
                    if (finalAmount < 0) finalAmount = 0;
                }
                
                // Skip rows with total 0 and no payment
                if (finalAmount <= 0 && itemTotalFeePaid == 0) {
                    // Such rows add nothing to either total.
                    continue;
                }

                // --- CALCULATE PENDING ---
                
                int fineToApply = 0;
                int discountToApply = 0;
                Date feeDueDate = null;

                try {
                    if (fee.getDueDate() != null && !fee.getDueDate().isEmpty()) {
                        // The date parses to midnight, so a fee due today is already before the
                        // current time and counts as overdue.
                        feeDueDate = dateFormat.parse(fee.getDueDate());
                    }
                    boolean isOverdue = (feeDueDate != null && feeDueDate.before(currentDate));

                    // Discount and fine apply only while paid fees are below the bill. A bill of 0
                    // or less only reaches this point when something was paid, because such rows
                    // with no payment were skipped above.
                    if ((itemTotalFeePaid < finalAmount || finalAmount <= 0)) {
                        discountToApply = fee.getAssigned_discount();
                        String name = fee.getName() != null ? fee.getName().toUpperCase() : "";
                        // Heads whose names contain any of these words never get the assigned
                        // discount.
                        if (name.contains("ANNUAL") || name.contains("ADMISSION") || name.contains("BALANCE") || name.contains("MAINTAINCE")) {
                            discountToApply = 0;
                        }
                        if (isOverdue) {
                             fineToApply = fee.getFineAmount();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                int totalObligation = finalAmount + fineToApply;
                int totalPayment = itemTotalFeePaid + itemTotalFinePaid + discountToApply;
                // Clamped at 0 so that overpaying one row does not lower another row's pending
                // amount.
                int itemPending = totalObligation - totalPayment;
                if (itemPending < 0) itemPending = 0;
                
                // --- ACCUMULATE ---
                grandTotalPaid += (itemTotalFeePaid + itemTotalFinePaid);
                grandTotalPending += itemPending;
            }
        }
        
        // Null during the constructor, so only later calls actually report.
        if (summaryListener != null) {
            summaryListener.onFeeSummaryCalculated(formatCurrency(grandTotalPaid), formatCurrency(grandTotalPending));
        }
    }

    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fees_rv_item, parent, false);
        return new ViewHolder(view);
    }
    
    /**
     * The Balance Master row shows the API balance as given. Every other row rebuilds its bill,
     * paid amount, fine, discount and pending amount from the fee fields and amount_detail.
     * Binding also writes the paid flag and the paid and deducted amounts back into the
     * StudentFee.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudentFee studentFee = studentFees.get(position);

        // Running totals taken from the payment history
        int totalPaidAmount = 0;
        // Per entry, deduct adds fee amount plus fine, so it measures everything paid against the
        // bill, fines included.
        int totalDeductAmount = 0;
        double totalFineAmount = 0.0;
        int totalDiscountAmount = 0;
        int amountFine = 0;
        
        // Initialize additional variables needed for payment
        int invoiceNo = 0;
        // These four stay 0 and reach the payment screen as the string "0".
        int tuitionFeeAmount = 0;
        int transportFeeAmount = 0;
        int hostelFeeAmount = 0;
        int examFeeAmount = 0;


        // Set Due Date first (applies to all cases in this item view)
        if (studentFee.getDueDate() != null && !studentFee.getDueDate().isEmpty()) {
            // The due date is shown exactly as received.
            holder.tvDueDate.setText("Due: " + studentFee.getDueDate());
        } else {
             holder.tvDueDate.setText(""); // Clear if no due date
        }

        // An exact, case-sensitive match, unlike the case-insensitive check in
        // calculateEstimatedBaseFee.
        if (studentFee.getName().equals("Balance Master")) {
            // Set main amount (balance from API)
            holder.txtAmount.setText("₹" + formatCurrency(studentFee.getAmount()));
            holder.txtAmountTotal.setText("₹" + formatCurrency(studentFee.getAmount()));
            
            // The fine shown on the balance row is not added to its total; it is sent to payment
            // separately as balFine.
            int balFine = studentFee.getFineAmount();
            holder.txtAmountFine.setText("+₹" + formatCurrency(balFine));
            holder.layoutFine.setVisibility(balFine > 0 ? View.VISIBLE : View.GONE);

            // Set discount to 0 for Balance Master
            holder.layoutDiscount.setVisibility(View.GONE);

            holder.txtMonth.setText(studentFee.getType()); // Month "Balance"

            // Set payment status and account for API behavior for Balance Master
            if (studentFee.getAmount() == 0) {
                // If balance is 0, show as Paid and keep receipt enabled
                holder.tvFeeStatus.setText("Paid");
                holder.tvFeeStatus.setBackgroundResource(R.drawable.status_paid_bg);
                holder.btnPayNow.setVisibility(View.GONE);
                holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                // The position is read at click time, so the receipt matches the row's current
                // place in the list.
                holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
                // For balance 0, ensure Total Payable is explicitly 0
                holder.txtAmountTotal.setText("₹0");
            } else {
                // Balance exists
                holder.tvFeeStatus.setText("Unpaid");
                holder.tvFeeStatus.setBackgroundResource(R.drawable.status_unpaid_bg);
                holder.btnPayNow.setText("Pay ₹" + formatCurrency(studentFee.getAmount()));
                holder.btnPayNow.setVisibility(View.VISIBLE);
                holder.btnFeeReceipt.setVisibility(View.GONE);
                holder.btnPayNow.setOnClickListener(view -> {
                    // Any stored value other than the exact string "false" allows online payment.
                    if (!Utility.getSharedPreferences(context, Constants.onlinePayment).equals("false")) {
                        // The balance row pays the whole balance, with no invoice, discount, fare
                        // or tuition and exam breakdown; the fine goes both as a number and as the
                        // fine string.
                        sendToPay(0, studentFee.getStudentFeesDepositId(), studentFee.getAmount(),
                                studentFee.getFeeGroupsFeeTypeId(), studentFee.getMaster_Id(), 0, balFine, 0, 0,
                                studentFee.getCode(), 0, 0, "", "",
                                studentFee.getName(), String.valueOf(balFine), "0", "0", "0", "0", 0
                        );
                    } else {
                        Toast.makeText(context, "You can pay your fees in school", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else {
            // Regular fee item
            Date currentDate = new Date();
            // Parsed dates are midnight, so a date equal to today compares as before currentDate.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            holder.txtMonth.setText(studentFee.getName() + "  (" + studentFee.getType() + ")");
            int fine = studentFee.getFineAmount();

            int finalAmount;
            // isPaid comes from processAndSortList or an earlier bind of this row. For an unpaid
            // head in its own fee group, the bill is amount plus miscellaneous, less one when
            // there are no miscellaneous charges; e.g. 3000 plus 1 shows 3000.
            if (!studentFee.isPaid() && studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) {
                int baseAmount = studentFee.getAmount() + studentFee.getMiscellaneous();
                finalAmount = hasMiscellaneousCharges ? baseAmount : baseAmount - 1;
                holder.txtAmount.setText("₹" + formatCurrency(finalAmount));
            } else {
                // Otherwise, without miscellaneous charges the amount alone is used, so an amount
                // of 1 stays 1 and can trigger the rebuild below.
                finalAmount = hasMiscellaneousCharges ? (studentFee.getAmount() + studentFee.getMiscellaneous()) : studentFee.getAmount();
                
                // If no miscellaneous charges and this is tuition with +1, rebuild the amount from payment history
                if (!hasMiscellaneousCharges && studentFee.getName().contains("TUITION") && finalAmount == 1) {
                    // Example: a row named with upper-case TUITION, amount 1, and a history of
                    // 2500 paid plus 500 discount is billed 3000. With no history it stays at 1.
                    double[] history = getPaymentDetails(studentFee.getAmountDetail());
                    int paidHist = (int) history[0];
                    int discHist = (int) history[1];
                    if (paidHist > 0 || discHist > 0) {
                        finalAmount = paidHist + discHist;
                    }
                }
                holder.txtAmount.setText("₹" + formatCurrency(finalAmount));
            }

            // A zero bill ends binding here with every figure at 0 and the receipt button shown;
            // the paid text set at the end of the method is skipped.
            if (finalAmount == 0) {
                // If final amount is 0, set all relevant fields to 0 and status to Paid.
                holder.txtAmount.setText("₹0");
                holder.txtAmountTotal.setText("₹0");
                holder.txtAmountFine.setText("+₹0");
                holder.layoutFine.setVisibility(View.VISIBLE);
                holder.txtAmountDiscount.setText("-₹0");
                holder.layoutDiscount.setVisibility(View.VISIBLE);
                holder.txtAmountPaid.setText("₹0");
                holder.layoutPaid.setVisibility(View.VISIBLE);
                holder.tvFeeStatus.setText("Paid");
                holder.tvFeeStatus.setBackgroundResource(R.drawable.status_paid_bg);
                holder.btnPayNow.setVisibility(View.GONE);
                holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
                // This is a 'terminal' case, we can return here.
                return;
            }

            // Get payment details from JSON
            String lastPaidDateStr = null;
            Date paidDate = null;

            try {
                if (studentFee.getAmountDetail() != null && 
                    !studentFee.getAmountDetail().equals("0") && 
                    !studentFee.getAmountDetail().isEmpty()) {

                    JSONObject amountDetailJson = new JSONObject(studentFee.getAmountDetail());
                    // Each entry adds its amount to paid, its amount_fine to fine, and both to
                    // deduct. amount_discount is parsed from a string, and a non-number counts as
                    // 0. invoiceNo keeps the inv_no of the last entry visited.
                    for (Iterator<String> iter = amountDetailJson.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        JSONObject item = amountDetailJson.optJSONObject(key);
                        if (item == null) continue;

                        int amount = item.optInt("amount", 0);

                        String amountDiscountStr = item.optString("amount_discount", "0");
                        int amountDiscount = 0;
                        try {
                            amountDiscount = Integer.parseInt(amountDiscountStr);
                        } catch (NumberFormatException e) {
                            // keep 0 if parsing fails
                        }

                        invoiceNo = item.optInt("inv_no", 0);
                        double currentFine = item.optDouble("amount_fine", 0.0);
                        // Truncates the running total at each step, e.g. fines of 10.5 and 10.5
                        // give 10 and then 20.
                        amountFine = (int) (amountFine + currentFine);
                        int deductAmount = (int) currentFine + amount;

                        totalPaidAmount += amount;
                        totalDeductAmount += deductAmount;
                        totalFineAmount += currentFine;
                        totalDiscountAmount += amountDiscount;
                    }

                    // Check if the total paid amount is enough to cover the final payable amount
                    if (totalPaidAmount >= finalAmount) {
                        studentFee.setPaid(true);
                    } else {
                        studentFee.setPaid(false);
                    }
                    
                    // Stored on the model because the fine and status steps below and the paid
                    // line at the end read it from there.
                    studentFee.setPaidAmount(totalPaidAmount);
                    studentFee.setDeductedAmount(totalDeductAmount);

                    // Find the last paid date from the entry with the highest numeric key
                    if (amountDetailJson.length() > 0) {
                        int maxKey = -1;
                        for (Iterator<String> iter = amountDetailJson.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            try {
                                int keyNum = Integer.parseInt(key);
                                maxKey = Math.max(maxKey, keyNum);
                            } catch (NumberFormatException e) {
                                // Ignore non-numeric keys
                            }
                        }
                        if (maxKey != -1) {
                            JSONObject latestPayment = amountDetailJson.optJSONObject(String.valueOf(maxKey));
                            if (latestPayment != null) {
                                lastPaidDateStr = latestPayment.optString("date");
                            }
                        }
                    }
                } else {
                    // No payment details, ensure paid status is false
                    studentFee.setPaid(false);
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor throws in this block, so on failure nothing has
                // been summed and the row is treated as unpaid.
                studentFee.setPaid(false);
            }

            // Parse paid date if available
            if (lastPaidDateStr != null) {
                try {
                    // optString gives "" for a missing date, which fails to parse and leaves
                    // paidDate null, so no late fine is added.
                    paidDate = dateFormat.parse(lastPaidDateStr);
                } catch (ParseException e) {
                    // paidDate stays null if parsing fails
                }
            }

            // Apply fine logic and display fine amount
            Date feeDueDate = null;
            int fineAdded = 0;
            try {
                if (studentFee.getDueDate() != null && !studentFee.getDueDate().isEmpty()) {
                    feeDueDate = dateFormat.parse(studentFee.getDueDate());
                }

                // After any payment, the fine counts only if the latest payment came after the due
                // date. A payment five days late adds the fine; one made on the due date adds
                // none, because equal dates are not before each other.
                if (studentFee.getPaidAmount() > 0) {
                    if (paidDate != null && feeDueDate != null && feeDueDate.before(paidDate)) {
                        finalAmount += fine;
                        fineAdded = fine;
                        holder.txtAmountFine.setText("+₹" + formatCurrency(fine));
                    } else {
                        holder.txtAmountFine.setText("+₹0"); // No fine applied
                    }
                } else {
                    // Zeroing fine here also makes the overdue branch below add 0 for a
                    // zero-amount head.
                    if (studentFee.getAmount() == 0) {
                        holder.txtAmountFine.setText("+₹0"); // No fine for zero balance
                        fine = 0; // Reset fine amount to 0
                    }
                    
                    // Check if current date is after due date and display fine if unpaid
                    if (feeDueDate != null && feeDueDate.before(currentDate)) {
                        finalAmount += fine;
                        fineAdded = fine;
                        holder.txtAmountFine.setText("+₹" + formatCurrency(fine));
                    } else {
                        holder.txtAmountFine.setText("+₹0"); // No fine if not overdue
                    }
                }
                holder.layoutFine.setVisibility(View.VISIBLE);

                // Display discount amount
                if (studentFee.getMonthsFeeGroupId() == studentFee.getFeeGroupsId()) {
                    if (studentFee.getAssigned_discount() != 0) {
                        holder.txtAmountDiscount.setText("-₹" + formatCurrency(studentFee.getAssigned_discount()));
                    } else {
                        holder.txtAmountDiscount.setText("-₹" + formatCurrency(totalDiscountAmount));
                    }
                } else {
                     holder.txtAmountDiscount.setText("-₹0"); // No discount if group ID doesn't match
                }
                holder.layoutDiscount.setVisibility(View.VISIBLE);

                // Set paid amount display
                if (studentFee.getPaidAmount() > studentFee.getAssigned_discount() && studentFee.getMonthsFeeGroupId() != studentFee.getFeeGroupsId()) {
                     holder.txtAmountPaid.setText("₹" + formatCurrency(totalPaidAmount + (int)totalFineAmount));
                } else {
                     holder.txtAmountPaid.setText("₹" + formatCurrency(totalPaidAmount + (int)totalFineAmount));
                }
                holder.layoutPaid.setVisibility(View.VISIBLE);


            } catch (ParseException e) {
                 e.printStackTrace();
            }
             // Note: finalAmount now includes fine if applicable, affecting total payable logic below.

            // Check if fully paid based on calculated final amount and total paid
            Date dueDateFinal = null;
            try {
                 if (studentFee.getDueDate() != null && !studentFee.getDueDate().isEmpty()) {
                     dueDateFinal = dateFormat.parse(studentFee.getDueDate());
                 }
            } catch (ParseException e) { /* Ignore */ }

            // Fees paid, without fines, must reach the bill including any fine added above.
            // Example: a bill of 3000 with a late fine of 100 and 3000 paid fails this test. The
            // pending branch then computes 3000 minus 3000 deducted and still shows the row as
            // Paid through its zero check.
            if (studentFee.getPaidAmount() >= finalAmount && finalAmount > 0) { // Check against finalAmount which includes potential fine
                holder.tvFeeStatus.setText("Paid");
                holder.tvFeeStatus.setBackgroundResource(R.drawable.status_paid_bg);
                 // Ensure Total Payable is 0 and Pay button hidden
                holder.txtAmountFine.setText("+₹" + formatCurrency(totalFineAmount == 0 ? fine : (int) totalFineAmount)); // Display final fine amount
                holder.txtAmountDiscount.setText("-₹" + formatCurrency(totalDiscountAmount)); // Display discount
                holder.txtAmountTotal.setText("₹0");
                holder.btnPayNow.setVisibility(View.GONE);
                holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
            } else {
                 // Base amount without the fine that was added above. This gives back the base
                 // bill before the pending sum adds the fine it decides on below. Example: 3100
                 // with a 100 fine becomes 3000.
                 int rawBaseAmount = finalAmount - fineAdded;

                 int fineToApply = 0;
                 int fineToDisplay = 0;
                 boolean isOverdue = dueDateFinal != null && dueDateFinal.before(currentDate);
                 int discountToApply;
                 // If user has made partial payment, show actual paid fine and discount, otherwise the potential ones
                 if (totalPaidAmount > 0) {
                     discountToApply = totalDiscountAmount;
                     fineToApply = 0;
                     fineToDisplay = (int) totalFineAmount;
                 } else {
                     discountToApply = studentFee.getAssigned_discount();
                     String name = studentFee.getName() != null ? studentFee.getName().toUpperCase() : "";
                     if (name.contains("ANNUAL") || name.contains("ADMISSION") || name.contains("BALANCE") || name.contains("MAINTAINCE")) {
                         discountToApply = 0;
                     }
                     if (isOverdue) {
                         fineToApply = studentFee.getFineAmount();
                         fineToDisplay = studentFee.getFineAmount();
                     }
                 }

                 // Display Discount and Fine
                 if (holder.txtAmountDiscount != null) {
                     holder.txtAmountDiscount.setText("-₹" + formatCurrency(discountToApply));
                 }
                 if (holder.txtAmountFine != null) {
                     holder.txtAmountFine.setText("+₹" + formatCurrency(fineToDisplay));
                 }

                 // Total Bill + Fine - (Paid including fines + Discount)
                 int currentPendingAmount = rawBaseAmount + fineToApply - (totalDeductAmount + discountToApply);
                 if (currentPendingAmount < 0) currentPendingAmount = 0;


                holder.txtAmountTotal.setText("₹" + formatCurrency(currentPendingAmount)); // Display the actual total pending


                // Reaching zero here, for example through a discount or paid fines, still marks
                // the row Paid and hides the Pay button.
                if (currentPendingAmount <= 0) {
                    holder.tvFeeStatus.setText("Paid");
                    holder.tvFeeStatus.setBackgroundResource(R.drawable.status_paid_bg); // Use paid bg if fully cleared
                    holder.btnPayNow.setVisibility(View.GONE);
                    holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                    holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
                } else {
                    if (totalPaidAmount > 0) { // Partially paid
                         holder.tvFeeStatus.setText("Partial");
                         holder.tvFeeStatus.setBackgroundResource(R.drawable.status_unpaid_bg); // Use unpaid bg for partial
                         holder.btnPayNow.setText("Pay Remaining ₹" + formatCurrency(currentPendingAmount));
                    } else {
                        holder.tvFeeStatus.setText("Unpaid");
                         holder.tvFeeStatus.setBackgroundResource(R.drawable.status_unpaid_bg); // Use unpaid bg if nothing paid
                         holder.btnPayNow.setText("Pay ₹" + formatCurrency(currentPendingAmount));
                    }
                    holder.btnPayNow.setVisibility(View.VISIBLE);
                    holder.btnFeeReceipt.setVisibility(View.VISIBLE);
                    holder.btnFeeReceipt.setOnClickListener(v -> showReceipt(holder.getAdapterPosition(), v));
                    // Pass the actual remaining pending amount to sendToPay
                    final int finalInvoiceNo = invoiceNo;
                    final int finalPendingAmount = currentPendingAmount;
                    final int finalDiscount = discountToApply;
                    final int finalFineToSend = fineToApply;
                    final int finalAmountFine = amountFine;
                    final int finalTotalPaidAmount = totalPaidAmount + (int) totalFineAmount;
                    final int finalFareRouteToSend;
                    
                    // A positive fareApplied is sent as the route fare and 0 means no fare. Only a
                    // negative value falls back to guessing from tuition amounts, using the bill
                    // before any fine. Example: with tutionfee 2500, a bill of 2500 sends no fare,
                    // while 2800 sends StudentFeesActivity.fareRoute as read at bind time.
                    if (studentFee.getFareApplied() > 0) {
                        finalFareRouteToSend = studentFee.getFareApplied();
                    } else if (studentFee.getFareApplied() == 0) {
                        finalFareRouteToSend = 0; // Explicitly no fare if backend says 0
                    } else {
                        // Fallback: detect the fare from the tuition amounts
                        if (tutionfee > 0 && rawBaseAmount == (int)tutionfee) {
                            finalFareRouteToSend = 0; // No fare for tuition head (at title level)
                        } else if (tutionfee > 0 && rawBaseAmount > (int)tutionfee) {
                            finalFareRouteToSend = StudentFeesActivity.fareRoute; // Fare is applied (at month level)
                        } else if (estimatedBaseTuitionFee > 0 && rawBaseAmount > estimatedBaseTuitionFee) {
                            finalFareRouteToSend = StudentFeesActivity.fareRoute; // Fare is applied (Fallback based on fixed tuition)
                        } else {
                            finalFareRouteToSend = 0; // Default for small accessory fees or base fee itself
                        }
                    }

                    // fareHostel, examfee, tutionfee and the two fee names are read from the
                    // fields when tapped, not captured at bind time.
                    holder.btnPayNow.setOnClickListener(view -> {
                         if (!Utility.getSharedPreferences(context, Constants.onlinePayment).equals("false")) {
                              sendToPay(finalInvoiceNo, studentFee.getStudentFeesDepositId(), finalPendingAmount,
                                        studentFee.getFeeGroupsFeeTypeId(), studentFee.getMaster_Id(), finalDiscount, finalFineToSend,
                                        finalFareRouteToSend, fareHostel,
                                        studentFee.getCode(), examfee, tutionfee,
                                        tutionfeename, examfeename, studentFee.getName(),
                                        String.valueOf(finalAmountFine), String.valueOf(tuitionFeeAmount),
                                        String.valueOf(transportFeeAmount), String.valueOf(hostelFeeAmount),
                                        String.valueOf(examFeeAmount), finalTotalPaidAmount
                              );
                         } else {
                              Toast.makeText(context, "You can pay your fees in school", Toast.LENGTH_SHORT).show();
                         }
                    });
                    // A view keeps only one click listener, so this replaces the payment handler
                    // set just above; rows with any payment only show a toast.
                    if (totalPaidAmount > 0) { // Partial payment: block paying again from here
                         holder.btnPayNow.setOnClickListener(v -> Toast.makeText(context, "Partial payment already made.", Toast.LENGTH_LONG).show());
                    }
                }
            }

            // getPaidAmount counts fees only, so fines paid are added here; this overwrites the
            // paid text set earlier.
            int FinalPaid = studentFee.getPaidAmount() + (int) totalFineAmount;
            // Set total paid amount display 
            holder.txtAmountPaid.setText("₹" + formatCurrency(FinalPaid)); // Shows amount paid via API + fine paid

        }
    }
    
    /**
     * Sorts the given list in place and returns that same list, so the caller's list is reordered
     * too. Rows with nothing paid and something owed (category 0) come first. Rows paid in part or
     * in full, or owing nothing, follow (category 1). Within a category, due dates compare as
     * strings, which matches date order for yyyy-MM-dd, and missing dates sort first.
     */
    private List<StudentFee> processAndSortList(List<StudentFee> inputList) {
        if (inputList == null) return new ArrayList<>();

        Map<StudentFee, Integer> sortCategories = new HashMap<>();
        for (StudentFee fee : inputList) {
            calculatePaidStatusAndCategory(fee, sortCategories);
        }

        // Collections.sort is stable, so rows equal in category and due date keep their incoming
        // order.
        Collections.sort(inputList, new Comparator<StudentFee>() {
            @Override
            public int compare(StudentFee o1, StudentFee o2) {
                Integer cat1 = sortCategories.containsKey(o1) ? sortCategories.get(o1) : 0;
                Integer cat2 = sortCategories.containsKey(o2) ? sortCategories.get(o2) : 0;

                if (cat1.intValue() != cat2.intValue()) {
                    return Integer.compare(cat1, cat2);
                }

                // --- Secondary Sort: Due Date ---
                String d1 = o1.getDueDate() != null ? o1.getDueDate() : "";
                String d2 = o2.getDueDate() != null ? o2.getDueDate() : "";
                return d1.compareTo(d2);
            }
        });

        return inputList;
    }

    /**
     * Resets paidAmount and the paid flag, recomputes them from amount_detail, then files the fee
     * under category 0 or 1. Examples without miscellaneous charges: amount 3001 with no details
     * gives a bill of 3000 and category 0; amount 1 with no details gives 0 and category 1; any
     * recorded payment puts the row in category 1.
     */
    private void calculatePaidStatusAndCategory(StudentFee studentFee, Map<StudentFee, Integer> categoryMap) {
        // Category 0 = Pending (Top)
        // Category 1 = Paid (Bottom)

        int totalPaidAmount = 0;
        studentFee.setPaidAmount(0);
        int finalAmount = 0;
        
        if (studentFee.getAmountDetail() != null &&
                !studentFee.getAmountDetail().equals("0") &&
                !studentFee.getAmountDetail().isEmpty()) {
            try {
                finalAmount = studentFee.getAmount();
                finalAmount += studentFee.getMiscellaneous();
                if (!hasMiscellaneousCharges) {
                    finalAmount = finalAmount - 1;
                    
                    // Rebuild the +1 tuition amount from payment history
                    if (studentFee.getName().contains("TUITION") && studentFee.getAmount() == 1) {
                        double[] history = getPaymentDetails(studentFee.getAmountDetail());
                        double paidHist = history[0];
                        double discHist = history[1];
                        if (paidHist > 0 || discHist > 0) {
                            finalAmount = (int)(paidHist + discHist);
                        }
                    }
                }

                JSONObject amountDetailJson = new JSONObject(studentFee.getAmountDetail());
                for (Iterator<String> iter = amountDetailJson.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    JSONObject item = amountDetailJson.optJSONObject(key);
                    if (item == null) continue;
                    totalPaidAmount += item.optInt("amount", 0);
                }

                studentFee.setPaidAmount(totalPaidAmount);

                // Determine paid status
                if (totalPaidAmount >= finalAmount && finalAmount > 0) {
                    studentFee.setPaid(true);
                } else {
                    studentFee.setPaid(false);
                }
                
                // If NO payment made and fee exists -> Top (0)
                // If Payment made (Partial or Full) -> Bottom (1)
                if (totalPaidAmount <= 0 && finalAmount > 0) {
                    categoryMap.put(studentFee, 0);
                } else {
                    categoryMap.put(studentFee, 1);
                }

            } catch (Exception e) {
                studentFee.setPaid(false);
                studentFee.setPaidAmount(0);
                categoryMap.put(studentFee, 0);
            }
        } else {
            // No payment details: pending unless nothing is owed
            studentFee.setPaid(false);
            // Any failure while reading the amounts leaves the bill at 0, which sorts the fee with
            // the paid rows.
            try {
                finalAmount = studentFee.getAmount();
                finalAmount += studentFee.getMiscellaneous();
                if (!hasMiscellaneousCharges) finalAmount = finalAmount - 1;
            } catch (Exception e) {}
            
            if (finalAmount <= 0) {
               categoryMap.put(studentFee, 1); 
            } else {
               categoryMap.put(studentFee, 0);
            }
        }
    }

    
    /**
     * Looks up the receipt id for the row's deposit id and opens the school's bill page for it in
     * a browser. A deposit id or receipt id of 0 or less stops with a message instead of a request
     * or page.
     */
    private void showReceipt(int position, View v) {
        StudentFee studentFee = studentFees.get(position);
        int depositId = studentFee.getStudentFeesDepositId();

        if (depositId <= 0) {
            Toast.makeText(context, "Receipt not generated yet", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Call<ReceiptNoModel> call = apiSet.getReceiptNo(depositId);
        call.enqueue(new Callback<ReceiptNoModel>() {
            @Override
            public void onResponse(Call<ReceiptNoModel> call, Response<ReceiptNoModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    final int receiptId = response.body().getReceiptId();

                    if (receiptId <= 0) {
                        Toast.makeText(context, "Receipt not available yet", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String url = Constants.schoolUrl + "view-bill-frn/" + receiptId;
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // On Android, starting an activity from a context that is not an Activity
                        // needs FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own
                        // task.
                        if (!(context instanceof Activity)) {
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(browserIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "No browser found to open the receipt.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Failed to get receipt", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ReceiptNoModel> call, Throwable t) {
                Toast.makeText(context, "Failed to fetch receipt.", Toast.LENGTH_LONG).show();
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return studentFees.size();
    }
    
    /**
     * Holds the card's views, looked up once per inflated row so binding does not repeat the
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView parentFees;
        TextView txtMonth, tvDueDate, tvFeeStatus, txtAmount, txtAmountDiscount, txtAmountFine,
                txtAmountPaid, txtAmountTotal, tvPaidDate;
        LinearLayout layoutDiscount, layoutFine, layoutPaid, layoutPaidDate;
        Button btnPayNow, btnFeeReceipt;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            
            // Initialize views
            parentFees = itemView.findViewById(R.id.parentFees);
            txtMonth = itemView.findViewById(R.id.txtMonth);
            tvDueDate = itemView.findViewById(R.id.tvDueDate);
            tvFeeStatus = itemView.findViewById(R.id.tvFeeStatus);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtAmountDiscount = itemView.findViewById(R.id.txtAmountDiscount);
            txtAmountFine = itemView.findViewById(R.id.txtAmountFine);
            txtAmountPaid = itemView.findViewById(R.id.txtAmountPaid);
            txtAmountTotal = itemView.findViewById(R.id.txtAmountTotal);
            tvPaidDate = itemView.findViewById(R.id.tvPaidDate);

            layoutDiscount = itemView.findViewById(R.id.layoutDiscount);
            layoutFine = itemView.findViewById(R.id.layoutFine);
            layoutPaid = itemView.findViewById(R.id.layoutpaid);
            layoutPaidDate = itemView.findViewById(R.id.layoutPaidDate);

            btnPayNow = itemView.findViewById(R.id.btnPayNow);
            btnFeeReceipt = itemView.findViewById(R.id.btnFeeReceipt);
        }
    }
    
    // Helper method to extract payment details from amountDetail
    private double[] getPaymentDetails(String amountDetail) {
        // Sums amount, amount_discount and amount_fine over all amount_detail entries into {paid,
        // discount, fine}. Example: entries {amount 1000, amount_discount 100} and {amount 1500,
        // amount_fine 50} give {2500, 100, 50}. An entry that is not an object, or a non-numeric
        // value, ends the loop, and the sums gathered so far are returned.
        double[] result = {0, 0, 0}; // paid, discount, fine
        if (amountDetail == null || amountDetail.equals("0") || amountDetail.isEmpty()) {
            return result;
        }
        
        try {
            JSONObject jsonObject = new JSONObject(amountDetail);
            Iterator<String> keys = jsonObject.keys();
            
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject paymentObj = jsonObject.getJSONObject(key);
                
                if (paymentObj.has("amount")) {
                    result[0] += paymentObj.getDouble("amount");
                }
                if (paymentObj.has("amount_discount")) {
                    result[1] += paymentObj.getDouble("amount_discount");
                }
                if (paymentObj.has("amount_fine")) {
                    result[2] += paymentObj.getDouble("amount_fine");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * Packs the row's figures into Intent extras under the Constants keys and opens PayActivity;
     * it does no calculation of its own. amount is the pending sum the row showed, and paidAmounts
     * is fees plus fines already paid.
     */
    private void sendToPay(int invoiceNo, int studentDepositeFeeID, int amount, int feeGroupId, int feeMasterId, int discountAmount,
            int fineAmount, int fareRoute, int fareHostel, String feeCode, double examFee, double tuitionFee,
            String tuitionFeeName, String examFeeName, String feeName, String fineJson, String tuitionFeeJson,
            String transportFeeJson, String hostelFeeJson, String examFeeJson, int paidAmounts) {

        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(Constants.studentDepositeFeeID, studentDepositeFeeID); // Send fee deposit ID
        intent.putExtra(Constants.sentToPayAmount, amount); // Pending amount
        intent.putExtra(Constants.sentToPayFeeGroupId, feeGroupId);
        intent.putExtra(Constants.sentToPayFeeMasterID, feeMasterId);
        intent.putExtra(Constants.sentToPayAmountDiscount, discountAmount); // Send discount
        intent.putExtra(Constants.sentToPayAmountFine, fineAmount); // Send fine
        intent.putExtra(Constants.sentToPayroutefees, fareRoute);
        intent.putExtra(Constants.sentToPayhostelfees, fareHostel);
        intent.putExtra(Constants.sentToPayFeeCode, feeCode);
        intent.putExtra(Constants.sentToPayExamFee, examFee);
        intent.putExtra(Constants.sentToPayTutionFee, tuitionFee);
        intent.putExtra(Constants.sentToPayTutionFeeName, tuitionFeeName);
        intent.putExtra(Constants.sentToPayExamFeeName, examFeeName);
        intent.putExtra(Constants.sentToPayFeeName, feeName);

        intent.putExtra(Constants.sentToPayJsonfine, fineJson);
        intent.putExtra(Constants.sentToPayJsonTuitionFee, tuitionFeeJson);
        intent.putExtra(Constants.sentToPayJsonTranspotFee, transportFeeJson);
        intent.putExtra(Constants.sentToPayJsonHostelFee, hostelFeeJson);
        intent.putExtra(Constants.sentToPayJsonExamFee, examFeeJson);

        intent.putExtra(Constants.sentToPayPaidAmount, paidAmounts); // Total Paid so far
        context.startActivity(intent);
    }

    public interface OnPayNowClickListener {
        void onPayNowClick(StudentFee studentFee);
    }
    
    /**
     * Updates the adapter with a new list of fees.
     * @param newList The new list of student fees.
     */
    public void setNewList(List<StudentFee> newList) {
        // Sorting runs before the notify, so the rebind sees the processed order.
        // calculateEstimatedBaseFee is not rerun here, so the Pay fare fallback keeps the estimate
        // taken from the constructor's list.
        this.studentFees = processAndSortList(newList); // Process the new list
        notifyDataSetChanged(); // Notify the adapter that the data has changed
        calculateAndNotifyTotals(); // Recalculate totals with the new list
    }
}
