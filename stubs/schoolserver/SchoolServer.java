/*
 * Answers each request from the records added to it in memory, without any other data: a known
 * path gets a JSON object whose arrays hold the records whose keys equal the query parameters as
 * strings, a stored receipt is looked up by deposit_id and an unknown one gives an empty object,
 * and any other path gets a 404. Every method is synchronized, so records added on the test thread
 * and requests dispatched on MockWebServer's threads share the lists under one lock.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the school's server, which this project can't have: the API that api.ApiSet calls
 * under Constants.schoolUrl + "api/". A dispatcher for okhttp's MockWebServer, which does the
 * HTTP work. It holds the records a run gives it and answers each request with the records whose
 * keys equal the request's parameters, in the JSON shapes of the data classes.
 */
public class SchoolServer extends Dispatcher {
    private final List<JsonObject> attendance = new ArrayList<>();
    private final List<JsonObject> contents = new ArrayList<>();
    private final List<JsonObject> examResults = new ArrayList<>();
    private final List<JsonObject> feeRows = new ArrayList<>();
    private final List<JsonObject> routeFees = new ArrayList<>();
    private final List<JsonObject> hostelFees = new ArrayList<>();
    private final List<JsonObject> miscellaneousFees = new ArrayList<>();
    private final Map<Integer, Integer> receipts = new HashMap<>();

    public synchronized void addAttendance(String studentSessionId, String date, String type) {
        attendance.add(record("student_session_id", studentSessionId, "date", date, "type", type));
    }

    public synchronized void addContent(String sessionId, String classId, String sectionId, String type, String title) {
        contents.add(record("session_id", sessionId, "class_id", classId, "section_id", sectionId,
                "type", type, "title", title));
    }

    public synchronized void addExamResult(String examId, String studentId, String subject, String obtainedMarks,
                                           String maxMarks) {
        examResults.add(record("exam_id", examId, "student_id", studentId, "subject", subject,
                "obtained_marks", obtainedMarks, "max_marks", maxMarks));
    }

    /** A fee row with the fields of data.StudentFee. */
    public synchronized void addFeeRow(String studentSessionId, String sessionId, JsonObject row) {
        feeRows.add(withKeys(row, studentSessionId, sessionId));
    }

    public synchronized void addRouteFee(String studentSessionId, String sessionId, int fareAmount) {
        routeFees.add(withKeys(fare(fareAmount), studentSessionId, sessionId));
    }

    public synchronized void addHostelFee(String studentSessionId, String sessionId, int fareAmount) {
        hostelFees.add(withKeys(fare(fareAmount), studentSessionId, sessionId));
    }

    public synchronized void addMiscellaneousFees(String studentSessionId, String sessionId, String fees, String titles) {
        miscellaneousFees.add(record("student_session_id", studentSessionId, "session_id", sessionId,
                "concatenated_miscellaneous_fees", fees, "concatenated_miscellaneous_title", titles));
    }

    public synchronized void addReceipt(int depositId, int receiptId) {
        receipts.put(depositId, receiptId);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        JsonObject body = new JsonObject();
        switch (url.encodedPath()) {
            case "/api/attendance":
                body.add("student_attendance", matching(attendance, url, "student_session_id"));
                break;
            case "/api/downloads":
                body.add("school_contents", matching(contents, url, "session_id", "class_id", "section_id"));
                break;
            case "/api/exam-info":
                body.add("exam_data", matching(examResults, url, "exam_id", "student_id"));
                break;
            case "/api/student-fees":
                body.add("student_fees", matching(feeRows, url, "student_session_id", "session_id"));
                body.add("route_fees", matching(routeFees, url, "student_session_id", "session_id"));
                body.add("hostel_fees", matching(hostelFees, url, "student_session_id", "session_id"));
                body.add("miscellaneous_fees", matching(miscellaneousFees, url, "student_session_id", "session_id"));
                break;
            case "/api/receipt-no":
                Integer receiptId = receipts.get(Integer.valueOf(url.queryParameter("deposit_id")));
                if (receiptId != null)
                    body.addProperty("receipt_id", receiptId);
                break;
            default:
                return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static JsonArray matching(List<JsonObject> records, HttpUrl url, String... keys) {
        JsonArray found = new JsonArray();
        for (JsonObject record : records) {
            boolean match = true;
            for (String key : keys)
                match &= record.get(key).getAsString().equals(url.queryParameter(key));
            if (match)
                found.add(record);
        }
        return found;
    }

    private static JsonObject record(String... keysAndValues) {
        JsonObject record = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            record.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return record;
    }

    private static JsonObject fare(int fareAmount) {
        JsonObject fare = new JsonObject();
        fare.addProperty("fare_amount", fareAmount);
        return fare;
    }

    private static JsonObject withKeys(JsonObject row, String studentSessionId, String sessionId) {
        JsonObject keyed = row.deepCopy();
        keyed.addProperty("student_session_id", studentSessionId);
        keyed.addProperty("session_id", sessionId);
        return keyed;
    }
}
