/*
 * Holds the preference keys and intent extra names that screens share, plus the school's base web
 * address. schoolUrl is a mutable static that ApiClient reads on every call, so changing it, as
 * ServerTest does, redirects later requests.
 */
package com.mivador.sanskar.utils;

/**
 * Preference keys, intent extra keys and the school's web address shared by the screens.
 */
public class Constants {
    /** The school's web address, ending in "/". The API and the receipt pages build on it. */
    public static String schoolUrl = "http://localhost/";

    // Preference keys written at sign-in
    public static final String lastStudentSessionId = "lastStudentSessionId";
    /**
     * StudentFeesActivity sends the value stored under this key as student_session_id.
     */
    public static final String studentSessionId = "studentSessionId";
    /**
     * Sent as session_id by StudentFeesActivity.
     */
    public static final String sessionId = "sessionId";
    /**
     * The downloads test stores the section under this key.
     */
    public static final String classSectionDataId = "classSectionDataId";
    /**
     * The fee test shows that "false" here makes pay buttons show a pay-in-school message, while
     * an empty value lets them open PayActivity.
     */
    public static final String onlinePayment = "onlinePayment";

    // Extras handed to PayActivity
    public static final String studentDepositeFeeID = "studentDepositeFeeID";
    /**
     * Read by PayActivity as an int with default 0 and shown after the rupee sign.
     */
    public static final String sentToPayAmount = "sentToPayAmount";
    public static final String sentToPayFeeGroupId = "sentToPayFeeGroupId";
    public static final String sentToPayFeeMasterID = "sentToPayFeeMasterID";
    public static final String sentToPayAmountDiscount = "sentToPayAmountDiscount";
    public static final String sentToPayAmountFine = "sentToPayAmountFine";
    public static final String sentToPayroutefees = "sentToPayroutefees";
    public static final String sentToPayhostelfees = "sentToPayhostelfees";
    public static final String sentToPayFeeCode = "sentToPayFeeCode";
    public static final String sentToPayExamFee = "sentToPayExamFee";
    public static final String sentToPayTutionFee = "sentToPayTutionFee";
    public static final String sentToPayTutionFeeName = "sentToPayTutionFeeName";
    public static final String sentToPayExamFeeName = "sentToPayExamFeeName";
    /**
     * Read by PayActivity as a String for the fee name.
     */
    public static final String sentToPayFeeName = "sentToPayFeeName";
    public static final String sentToPayJsonfine = "sentToPayJsonfine";
    public static final String sentToPayJsonTuitionFee = "sentToPayJsonTuitionFee";
    public static final String sentToPayJsonTranspotFee = "sentToPayJsonTranspotFee";
    public static final String sentToPayJsonHostelFee = "sentToPayJsonHostelFee";
    public static final String sentToPayJsonExamFee = "sentToPayJsonExamFee";
    public static final String sentToPayPaidAmount = "sentToPayPaidAmount";
}
