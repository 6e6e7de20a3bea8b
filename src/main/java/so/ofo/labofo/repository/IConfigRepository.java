package so.ofo.labofo.repository;

/**
 * Contract for loading configuration and reloading it when the user logs in; where it is stored is
 * left to implementations.
 */
public interface IConfigRepository {

    void loadConfig();

    void registerLoginListener();
}
