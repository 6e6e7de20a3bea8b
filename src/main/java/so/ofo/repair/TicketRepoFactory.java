/*
 * Supplies a ticket data source, returning the one TicketRepository created when the class loads,
 * shared by every call.
 */
package so.ofo.repair;

import so.ofo.repair.data.TicketDataSource;
import so.ofo.repair.data.TicketDataSourceFactory;
import so.ofo.repair.data.TicketRepository;

class TicketRepoFactory implements TicketDataSourceFactory {
    private static TicketDataSource dataSource = new TicketRepository();

    @Override
    public TicketDataSource createDataSource() {
        return dataSource;
    }
}
