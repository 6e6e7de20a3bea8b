/*
 * Holder of an integer repair status, set once in the constructor, with no event base class.
 */
package so.ofo.labofo.event;

public class RepairStatus {
    public static final int STATUS_UNREPAIRED = 0;//未报修、未修复
    private int status;

    public int getStatus() {
        return status;
    }

    public RepairStatus(int status) {
        this.status = status;
    }
}
