package at.sollaria.knowledgepulse.logic.interfaces;

import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

import java.util.Collection;

/**
 * Redeems voucher codes and fetches the courses they subscribed.
 */
public interface VoucherServiceManager {

    /**
     * Redeems the voucher code; throws when it is invalid or cannot be validated.
     */
    void redeemVoucher(String code) throws KPBaseException;

    /**
     * @param since epoch milliseconds; courses subscribed from then on are returned
     * @return the courses the user was subscribed to since the given time
     */
    Collection<Course> getNewSubscribedCourses(long since) throws KPBaseException;
}
