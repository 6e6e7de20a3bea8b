/*
 * Scan types, each tied to a string code: "1" for a bike and "2" for a pile. fromTypeName maps a
 * code back to its constant.
 */
package so.ofo.labofo.model.enums;

//扫码类型
public enum ScanType {

    //自行车
    SCAN_TYPE_BIKE("1"),
    SCAN_TYPE_PILE("2");

    String typeName;

    ScanType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }


    /**
     * Checks the constants in order and returns the first whose code equals the argument. For
     * example, "2" gives SCAN_TYPE_PILE, while an unknown code or null gives null, so callers must
     * check for null.
     */
    public static ScanType fromTypeName(String typeName) {
        for (ScanType entry : values()) {
            if (entry.getTypeName().equals(typeName)) {
                return entry;
            }
        }
        return null;
    }
}
