/*
 * Supplies a TicketDataSource through one method, so callers need not construct an implementation
 * directly.
 */
package so.ofo.repair.data;

public interface TicketDataSourceFactory {
    TicketDataSource createDataSource();
}
