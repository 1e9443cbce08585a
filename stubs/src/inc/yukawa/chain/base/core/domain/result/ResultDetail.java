/*
 * Stand-in for the chain framework's ResultDetail, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.result;

public class ResultDetail {

    public static final String OK = "OK";
    public static final String ERROR = "ERROR";

    private String status;
    private String message;
    private String code;
    private String type;

    public ResultDetail() {
    }

    public ResultDetail(String status, String message, String code, String type) {
        this.status = status;
        this.message = message;
        this.code = code;
        this.type = type;
    }

    public static ResultDetail ok(String message) {
        return new ResultDetail(OK, message, null, null);
    }

    public static ResultDetail error(String message, String code, Class<?> type) {
        return new ResultDetail(ERROR, message, code, type != null ? type.getName() : null);
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return status + " " + message + (code != null ? " (" + code + ")" : "");
    }
}
