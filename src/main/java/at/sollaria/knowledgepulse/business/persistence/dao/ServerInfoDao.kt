/*
 * Room data access for known servers that also fulfils IServerDao, so callers can manage servers
 * by URL without touching queries. Lookups go by id, uid or serverURL. insertFull writes a
 * ServerInfo and then its public server and social login provider lists, each of which replaces on
 * conflict. The IServerDao methods at the bottom delegate to these queries and to delete.
 */
package at.sollaria.knowledgepulse.business.persistence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import at.sollaria.knowledgepulse.business.model.domain.PublicServer
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo
import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider
import at.sollaria.knowledgepulse.dao.interfaces.IServerDao

@Dao
abstract class ServerInfoDao constructor(): KFoxDao<ServerInfo>(), IServerDao {

    companion object {
        private const val tableName = "server_info"
    }

    @Query("SELECT * FROM $tableName")
    abstract override fun findAll(): List<ServerInfo>

    /**
     * findById_2 matches the id column, while findById takes an Int and matches the uid column.
     */
    @Query("SELECT * FROM $tableName WHERE id = :id")
    abstract fun findById_2(id: Long): ServerInfo?

    @Query("SELECT * FROM $tableName WHERE uid = :uid")
    abstract fun findById(uid: Int): ServerInfo?

    @Query("SELECT * FROM $tableName WHERE serverURL = :serverUrl")
    abstract fun findByServerUrl(serverUrl: String): ServerInfo?

    @Transaction
    @Query("SELECT * FROM $tableName")
    abstract fun getServerInfos(): List<ServerInfo>

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPublicServers(publicServer: List<PublicServer>)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSocialProvider(publicServer: List<SocialLoginProvider>)

    @Transaction
    @Query("DELETE FROM $tableName")
    abstract override fun deleteAll()

    @Delete
    abstract override fun delete(item: ServerInfo)



    /*Implementation of IServerDao interface methods*/

    override fun getAllKnownServers(): List<ServerInfo> {
        return getServerInfos()
    }

    override fun hasServer(url: String): Boolean {
        return findByServerUrl(url) != null
    }

    /**
     * Returns true after the insert in every case, so the boolean carries no failure signal.
     */
    override fun addKnownServer(serverInfo: ServerInfo): Boolean {
        insertFull(serverInfo)
        return true
    }

    override fun removeKnownServer(serverInfo: ServerInfo): Boolean {
        delete(serverInfo)
        return true
    }

    /**
     * Returns false only when no server with this URL is stored; otherwise the found row is
     * deleted and true is returned.
     */
    override fun removeServerWithUrl(serverUrl: String): Boolean {
        val serverInfo = findByServerUrl(serverUrl)

        var result = false
        if(serverInfo != null) {
            delete(serverInfo)
            result = true
        }

        return result
    }

    override fun getServerInfo(serverUrl: String): ServerInfo? {
        return findByServerUrl(serverUrl)
    }

    /**
     * The server row goes in first through the inherited insert_light, then the two child lists;
     * the children use REPLACE, so inserting the same server again overwrites earlier entries with
     * matching keys.
     */
    open fun insertFull(serverInfo: ServerInfo) {
        val publicServers = serverInfo.publicServers
        val socialLoginProviders = serverInfo.socialLoginProviders

        insert_light(serverInfo)
        insertPublicServers(publicServers)
        insertSocialProvider(socialLoginProviders)
    }

}
