/*
 * Subclasses supply a String-to-String map through signatureMap and build a T from a String-keyed
 * map in create.
 */
package at.sollaria.knowledgepulse.business.api.adapters;

import java.util.HashMap;

public abstract class Factory<T> {
    public abstract HashMap<String, String> signatureMap();

    public abstract T create(HashMap<String, Object> hashMap);
}
