package so.ofo.labofo.repository;

/**
 * Contract for loading and clearing configuration; where it is stored is left to implementations.
 */
public interface IConfigRepository {

    void loadConfig();

    void clearConfig();
}
