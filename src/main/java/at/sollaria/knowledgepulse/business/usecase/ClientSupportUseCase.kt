/*
 * Asks the server whether the running app version, sent as BuildConfig.VERSION_NAME, is still
 * supported, and throttles the still-supported dialog. saveShownStillSupportDialog stores the
 * current time in KnowledgePulseAppManager and shouldShowStillSupportedDialog compares the clock
 * against it, so the save has to follow each showing.
 */
package at.sollaria.knowledgepulse.business.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import at.sollaria.knowledgepulse.BuildConfig
import at.sollaria.knowledgepulse.business.common.HasOfflineMode
import at.sollaria.knowledgepulse.business.common.OfflineMode
import at.sollaria.knowledgepulse.business.model.dto.SupportStatus
import at.sollaria.knowledgepulse.business.repository.ClientSupportInfoRepository
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Asks the server whether this client version is still supported and remembers when the
 * "still supported" dialog was last shown.
 */
open class ClientSupportUseCase(
    private val clientSupportInfoRepository: ClientSupportInfoRepository,
    private val knowledgePulseAppManager: KnowledgePulseAppManager
) : KFoxUseCase() {

    companion object {
        /**
         * One day in milliseconds, which is 86,400,000.
         */
        private val STILL_SUPPORTED_DIALOG_INTERVAL = TimeUnit.DAYS.toMillis(1)
    }

    /**
     * Emits null while loading, the server's status on success and UNKNOWN on failure.
     */
    @HasOfflineMode(OfflineMode.ONLINE_ONLY)
    fun checkVersionAndShowDialog(lang: String, sdk: String): LiveData<SupportStatus?> =
        Transformations.map(
            clientSupportInfoRepository.getClientSupportInfo(BuildConfig.VERSION_NAME, lang, sdk)
        ) { resource ->
            when {
                resource.isSuccess -> SupportStatus.fromString(resource.data?.supportStatus)
                // Failures are logged and still map to UNKNOWN, so observers can tell a finished
                // check from loading.
                resource.isFailed -> {
                    Timber.w("Client support could not be checked: ${resource.errorMsg}")
                    SupportStatus.UNKNOWN
                }
                else -> null
            }
        }

    fun saveShownStillSupportDialog() {
        knowledgePulseAppManager.lastTimeOfStillSupportDialog = System.currentTimeMillis()
    }

    /**
     * The comparison is strict: if the dialog was saved at time t, it is due again only from t +
     * 86,400,001 ms onward.
     */
    fun shouldShowStillSupportedDialog(): Boolean =
        System.currentTimeMillis() - knowledgePulseAppManager.lastTimeOfStillSupportDialog > STILL_SUPPORTED_DIALOG_INTERVAL
}
