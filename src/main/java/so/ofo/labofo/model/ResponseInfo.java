/*
 * Generic wrapper whose only field, info, holds a typed payload.
 */
package so.ofo.labofo.model;

public class ResponseInfo<T> {
    public T info;
}
