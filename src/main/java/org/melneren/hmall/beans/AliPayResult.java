package org.melneren.hmall.beans;

/**
 * Reads the string that Alipay's PayTask.pay returns, pairs like resultStatus={9000};memo={};
 * result={...}. resultStatus is 9000 paid, 8000 pending, 6001 cancelled; it is null when the
 * string has no such pair.
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String pair : rawResult.split(";")) {
            // If the string has more than one resultStatus pair, the last one wins.
            if (pair.startsWith("resultStatus")) {
                int start = pair.indexOf("={");
                int end = pair.lastIndexOf("}");
                if (start >= 0 && end > start) {
                    // For example, "resultStatus={9000}" has "={" at 12 and "}" at 18, so
                    // substring(14, 18) gives "9000". "{}" gives an empty string.
                    resultStatus = pair.substring(start + 2, end);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
