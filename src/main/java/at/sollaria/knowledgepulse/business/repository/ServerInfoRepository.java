/*
 * Contract for servers: reading info of the active server, looking up, adding, updating, listing
 * and removing servers by URL, listing open-registration servers, creating a default and clearing
 * data. Only setActiveServer is synchronous; every other method returns a Single.
 */
package at.sollaria.knowledgepulse.business.repository;

import at.sollaria.knowledgepulse.business.common.Resource;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;

import io.reactivex.Single;

import java.util.List;

public interface ServerInfoRepository {
    Single<ServerInfo> getCurrentServerInfo();

    Single<ServerInfo> getOnlineServerInfoFromActiveServer();

    void setActiveServer(ServerInfo serverInfo);

    Single<ServerInfo> getKnownServerInfoForUrl(String serverUrl);

    Single<ServerInfo> addOrUpdateServerInfo(ServerInfo serverInfo);

    Single<List<ServerInfo>> getAllKnownServers();

    Single<Boolean> removeServerWithUrl(String selectedServer);

    Single<List<ServerInfo>> getKnownOpenRegistrationServers();

    Single<ServerInfo> generateDefaultServerInfoIfNecessary(String serverUrl);

    Single<Resource<Boolean>> clearData();
}
