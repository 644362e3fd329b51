/*
 * Declares a registry of known servers: list them, look one up or check for it by URL, add one,
 * and remove one by object or by URL.
 */
package at.sollaria.knowledgepulse.dao.interfaces;

import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;

import java.util.List;

public interface IServerDao {
    List<ServerInfo> getAllKnownServers();

    boolean hasServer(String url);

    boolean addKnownServer(ServerInfo serverInfo);

    boolean removeKnownServer(ServerInfo serverInfo);

    boolean removeServerWithUrl(String serverUrl);

    ServerInfo getServerInfo(String serverUrl);
}
