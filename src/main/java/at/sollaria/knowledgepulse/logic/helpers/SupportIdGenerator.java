package at.sollaria.knowledgepulse.logic.helpers;

import java.util.UUID;

/**
 * Makes the anonymous id a user can quote to support (and that crash reports carry with consent).
 */
public class SupportIdGenerator {

    public String generateId() {
        return UUID.randomUUID().toString();
    }
}
