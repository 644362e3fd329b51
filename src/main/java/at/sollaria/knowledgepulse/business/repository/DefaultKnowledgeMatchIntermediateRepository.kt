/*
 * Wipes every locally stored knowledge-match record in one reactive call, on top of a cached
 * repository whose timers use a fixed interval. clearData deletes through the match DAO, then each
 * per-entity DAO, then the match manager's stored data, in sequence inside a blocking coroutine.
 * The Single therefore emits only after all of these steps have run.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.dao.impl.AvatarDao
import at.sollaria.knowledgepulse.dao.impl.ImageDao
import at.sollaria.knowledgepulse.dao.impl.InvitationDao
import at.sollaria.knowledgepulse.dao.impl.MatchDao
import at.sollaria.knowledgepulse.dao.impl.MatchStatusDao
import at.sollaria.knowledgepulse.dao.impl.RankEntryDao
import at.sollaria.knowledgepulse.dao.impl.TurnDao
import at.sollaria.knowledgepulse.dao.impl.UserProfileDao
import at.sollaria.knowledgepulse.dao.interfaces.KnowledgeMatchDAO
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager

import io.reactivex.Single

import kotlinx.coroutines.runBlocking

class DefaultKnowledgeMatchIntermediateRepository(
        private val knowledgeMatchDao: KnowledgeMatchDAO,
        private val avatarDao: AvatarDao,
        private val imageDao: ImageDao,
        private val invitationDao: InvitationDao,
        private val matchDao: MatchDao,
        private val matchStatusDao: MatchStatusDao,
        private val rankEntryDao: RankEntryDao,
        private val turnDao: TurnDao,
        private val userProfileDao: UserProfileDao,
        private val knowledgeMatchManager: KnowledgeMatchManager,
        private val settingsManager: SettingsManager
) : CachedRepository(settingsManager), KnowledgeMatchIntermediateRepository {

    /**
     * Every cache key gets the same 5000 ms delay; the key argument is ignored.
     */
    override fun getRefreshDelay(key: String): Long {
        return 5000L
    }

    /**
     * Only the timers are reset, because this class keeps no cached values in fields of its own.
     */
    override fun resetCache() {
        resetCacheTimers()
    }

    @HasOfflineMode(OfflineMode.UNIFORM)
    override fun clearData(): Single<Boolean> {
        // The deletions run when the Single is subscribed, not when clearData is called, and
        // runBlocking holds the subscribing thread until they finish.
        return wrap(
                Single.create<Boolean> { emitter ->
                    try {
                        // Steps run in order, and if one throws, the later ones are skipped and
                        // the catch turns the failure into onError. Earlier deletions are not
                        // undone, so true is emitted only when every step succeeded.
                        runBlocking {
                            knowledgeMatchDao.deleteAllMatches()
                            knowledgeMatchDao.deleteAllMatchStates()
                            knowledgeMatchDao.deleteAllRankEntries()
                            knowledgeMatchDao.deleteAllTurns()

                            avatarDao.deleteAll()
                            imageDao.deleteAll()
                            invitationDao.deleteAll()
                            matchDao.deleteAll()
                            matchStatusDao.deleteAll()
                            rankEntryDao.deleteAll()
                            turnDao.deleteAll()
                            userProfileDao.deleteAll()

                            knowledgeMatchManager.deleteStoredData()
                            emitter.onSuccess(true)
                        }
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }, OfflineMode.UNIFORM)
    }
}
