/*
 * Callback that delivers one result message string to its implementer.
 */
package so.ofo.repair;

public interface RepairInject {
    void onResult(String toast);
}
