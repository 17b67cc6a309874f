/*
 * Drives the fee screen against served fee rows, add-ons and a receipt number, then checks the
 * rows, the totals, the pay buttons and the receipt button. Each test adds rows for student s1 in
 * session 5, sets the online payment flag and opens the screen. It then waits for the screen's fee
 * request and the adapter's follow-up request before laying the list out. Pay clicks are checked
 * through the next started intent or the latest toast.
 */
package com.mivador.sanskar.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.mivador.sanskar.PayActivity;
import com.mivador.sanskar.R;
import com.mivador.sanskar.ServerTest;
import com.mivador.sanskar.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StudentFeesActivityTest extends ServerTest {
    private StudentFeesActivity activity;

    /**
     * Builds one fee row as the student-fees answer carries it; code is the type in lower case, so
     * April gives april, and fields left out, such as fare_applied, arrive as 0.
     */
    private static JsonObject fee(String name, String type, String dueDate, int amount, int fine, int discount,
                                  String amountDetail, int depositId) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("type", type);
        row.addProperty("code", type.toLowerCase());
        row.addProperty("due_date", dueDate);
        row.addProperty("amount", amount);
        row.addProperty("fine_amount", fine);
        row.addProperty("assigned_discount", discount);
        row.addProperty("amount_detail", amountDetail);
        row.addProperty("student_fees_deposite_id", depositId);
        row.addProperty("fee_groups_id", 1);
        row.addProperty("months_fee_group_id", 1);
        return row;
    }

    private static String payment(int amount, String date) {
        // amount_detail holding a single payment keyed "1", with the given amount and date, no
        // discount or fine, and invoice 11.
        return "{\"1\":{\"amount\":" + amount + ",\"amount_discount\":\"0\",\"amount_fine\":0,\"date\":\"" + date
                + "\",\"inv_no\":11}}";
    }

    /** Opens the screen on the student's rows. */
    private List<View> openScreen(String onlinePayment) throws Exception {
        // Fully paid: the payment equals the amount; deposit 20 has a receipt below.
        school.addFeeRow("s1", "5", fee("Tuition Fee", "March", "2020-03-10", 3000, 0, 0, payment(3000, "2020-03-01"), 20));
        // Nothing paid, with a fine of 100 and a discount of 200.
        school.addFeeRow("s1", "5", fee("Tuition Fee", "April", "2020-04-10", 3000, 100, 200, "0", 0));
        // 1000 of 3000 paid before the due date.
        school.addFeeRow("s1", "5", fee("Tuition Fee", "May", "2020-05-10", 3000, 100, 0, payment(1000, "2020-05-05"), 21));
        // No due date and nothing paid.
        school.addFeeRow("s1", "5", fee("Balance Master", "Balance", "", 500, 0, 0, "0", 0));
        // Another student's row, never shown.
        school.addFeeRow("s2", "5", fee("Tuition Fee", "June", "2020-06-10", 9999, 0, 0, "0", 0));
        // Titles pair with amounts by position: Tuition is 1500 and Exam is 300; the first title
        // is what the pay intent carries as the tuition name.
        school.addMiscellaneousFees("s1", "5", "1500=300", "Tuition=Exam");
        school.addRouteFee("s1", "5", 700);
        school.addHostelFee("s1", "5", 900);
        // Deposit 20 maps to receipt 501.
        school.addReceipt(20, 501);
        setPreference(Constants.onlinePayment, onlinePayment);
        return open();
    }

    /** Opens the screen for student s1 in session 5 and gives the shown rows in order. */
    private List<View> open() throws Exception {
        setPreference(Constants.studentSessionId, "s1");
        setPreference(Constants.sessionId, "5");
        activity = Robolectric.buildActivity(StudentFeesActivity.class).setup().get();
        // The screen's request, then the adapter's own for the fee add-ons.
        await(2);
        return rows(activity.findViewById(R.id.feesRecyclerView));
    }

    private static String shown(View row, int id) {
        return text(row.findViewById(id));
    }

    @Test
    public void listsTheFeesWithTotalsAndPaysAPendingOne() throws Exception {
        List<View> rows = openScreen("");
        assertEquals(4, rows.size());
        // Rows with nothing paid come first, then rows with payments, each by due date.
        View balance = rows.get(0), unpaid = rows.get(1), paid = rows.get(2), partial = rows.get(3);
        assertEquals("Balance", shown(balance, R.id.txtMonth));
        assertEquals("Unpaid", shown(balance, R.id.tvFeeStatus));
        assertEquals("Pay ₹500", shown(balance, R.id.btnPayNow));

        // Overdue and unpaid: 3000 + 100 fine - 200 discount.
        assertEquals("Tuition Fee  (April)", shown(unpaid, R.id.txtMonth));
        assertEquals("Unpaid", shown(unpaid, R.id.tvFeeStatus));
        assertEquals("+₹100", shown(unpaid, R.id.txtAmountFine));
        assertEquals("-₹200", shown(unpaid, R.id.txtAmountDiscount));
        // Amounts in rows are grouped with commas, unlike PayActivity's plain number.
        assertEquals("₹2,900", shown(unpaid, R.id.txtAmountTotal));
        assertEquals("Pay ₹2,900", shown(unpaid, R.id.btnPayNow));

        assertEquals("Paid", shown(paid, R.id.tvFeeStatus));
        // A fully paid row owes nothing and hides its pay button.
        assertEquals("₹0", shown(paid, R.id.txtAmountTotal));
        assertEquals("₹3,000", shown(paid, R.id.txtAmountPaid));
        assertEquals(View.GONE, paid.findViewById(R.id.btnPayNow).getVisibility());

        // Paid in part before the due date: no fine, 3000 - 1000.
        assertEquals("Partial", shown(partial, R.id.tvFeeStatus));
        assertEquals("₹1,000", shown(partial, R.id.txtAmountPaid));
        assertEquals("₹2,000", shown(partial, R.id.txtAmountTotal));
        assertEquals("Pay Remaining ₹2,000", shown(partial, R.id.btnPayNow));

        // The totals add the overdue fine to every row that is not paid in full: 500 + 2900 + 2100.
        assertEquals("Paid: ₹4,000", text(activity.findViewById(R.id.tvTotalPaid)));
        assertEquals("Pending: ₹5,500", text(activity.findViewById(R.id.tvTotalPending)));

        unpaid.findViewById(R.id.btnPayNow).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The intent carries the amount due after fine and discount, plus the fine and the
        // discount themselves.
        assertEquals(2900, pay.getIntExtra(Constants.sentToPayAmount, 0));
        assertEquals(100, pay.getIntExtra(Constants.sentToPayAmountFine, 0));
        assertEquals(200, pay.getIntExtra(Constants.sentToPayAmountDiscount, 0));
        assertEquals("april", pay.getStringExtra(Constants.sentToPayFeeCode));
        // The first miscellaneous title.
        assertEquals("Tuition", pay.getStringExtra(Constants.sentToPayTutionFeeName));
        // The hostel fee goes in the intent; the route fare is checked through the activity's
        // static field.
        assertEquals(900, pay.getIntExtra(Constants.sentToPayhostelfees, 0));
        // Set by StudentFeesActivity from the single route fee.
        assertEquals(700, StudentFeesActivity.fareRoute);

        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertEquals("Tuition Fee", text(payActivity.findViewById(R.id.payFeeName)));
        // PayActivity prints the int after the rupee sign without grouping.
        assertEquals("₹2900", text(payActivity.findViewById(R.id.payAmount)));
    }

    @Test
    public void payIsRefusedOfflineAndAfterAPartPayment() throws Exception {
        List<View> rows = openScreen("false");
        rows.get(1).findViewById(R.id.btnPayNow).performClick();
        // With online payment off, an unpaid row shows a toast instead of starting PayActivity.
        assertEquals("You can pay your fees in school", ShadowToast.getTextOfLatestToast());
        rows.get(0).findViewById(R.id.btnPayNow).performClick();
        assertEquals("You can pay your fees in school", ShadowToast.getTextOfLatestToast());
        // A partly paid row gives its own refusal, which the offline setting does not replace.
        rows.get(3).findViewById(R.id.btnPayNow).performClick();
        assertEquals("Partial payment already made.", ShadowToast.getTextOfLatestToast());
        // No click started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void receiptOpensTheSchoolsBillOrSaysItIsNotReady() throws Exception {
        List<View> rows = openScreen("");
        rows.get(1).findViewById(R.id.btnFeeReceipt).performClick();
        // A row with no payment shows a toast without asking the server.
        assertEquals("Receipt not generated yet", ShadowToast.getTextOfLatestToast());

        rows.get(2).findViewById(R.id.btnFeeReceipt).performClick();
        // Third request: receipt-no for deposit 20.
        await(3);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The bill page is the school's address plus view-bill-frn/ and the receipt number.
        assertEquals(Constants.schoolUrl + "view-bill-frn/501", opened.getDataString());
    }

    @Test
    public void anOverdueTuitionOnlyRowSendsNoRouteFare() throws Exception {
        // The backend leaves the fare unknown, so the bill is compared with the tuition fee.
        JsonObject row = fee("Tuition Fee", "July", "2020-07-10", 1500, 100, 0, "0", 0);
        row.addProperty("fare_applied", -1);
        school.addFeeRow("s1", "5", row);
        school.addMiscellaneousFees("s1", "5", "1500=300", "Tuition=Exam");
        school.addRouteFee("s1", "5", 700);
        open().get(0).findViewById(R.id.btnPayNow).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        // 1500 plus the 100 overdue fine; with no discount nothing is taken off.
        assertEquals(1600, pay.getIntExtra(Constants.sentToPayAmount, 0));
        // The default of -1 shows the extra is present and set to 0, not missing.
        assertEquals(0, pay.getIntExtra(Constants.sentToPayroutefees, -1));
    }
}
