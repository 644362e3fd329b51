/*
 * Declares storage for server logs, pruned by a timestamp cutoff, plus start-point logs keyed by
 * string id that can be deleted one at a time or all at once.
 */
package at.sollaria.knowledgepulse.dao.interfaces;

import at.sollaria.knowledgepulse.common.ServerLog;

import java.util.List;

public interface IServerLogDao {
    void saveLog(ServerLog log);

    List<ServerLog> getAllLogs();

    void deleteAllLogsOlderThan(long timestamp);

    void saveEventStartPoint(String id, ServerLog log);

    ServerLog getEventStartPointForId(String id);

    void deleteAllEventStartPoints();

    void deleteEventStartPointById(String id);
}
