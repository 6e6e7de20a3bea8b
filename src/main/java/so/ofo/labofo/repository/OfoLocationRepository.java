/*
 * Declares an empty repository class that holds no state and has only a no-argument constructor.
 */
package so.ofo.labofo.repository;

public class OfoLocationRepository {

    public OfoLocationRepository() {

    }

}
