/*
 * Holds a response code, debug message and retry count and prints them readably. toString looks
 * the code up in a value-to-name map and uses RESPONSE_CODE_UNSPECIFIED for codes the map lacks.
 * create builds spacing attributes with zero top padding and an empty target.
 */
package unnamed;

public final class ResponseStatus {
    public int responseCode;
    public String debugMessage;
    public int retryCount;

    public static LayoutSpacingAttributes create() {
        LayoutSpacingAttributes jsonmap = new LayoutSpacingAttributes();
        jsonmap.paddingTop = 0;
        jsonmap.targetView = "";
        return jsonmap;
    }

    @Override
    public final String toString() {
        java.util.Map codeNames = ResponseCodeName.byValue;
        Integer code = this.responseCode;
        return "Response Code: "
                + (!codeNames.containsKey(code) ? ResponseCodeName.RESPONSE_CODE_UNSPECIFIED : (ResponseCodeName) codeNames.get(code)).toString()
                + ", Debug Message: " + this.debugMessage;
    }
}
