/*
 * Creates the two card view models for a ViewModelProvider. Their managers are pulled from Koin
 * when create is called, not held by the factory. Any other requested class throws
 * IllegalArgumentException.
 */
package at.sollaria.knowledgepulse.feature.cards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.feature.cards.logic.CardLearnManager
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager
import org.koin.java.KoinJavaComponent

/**
 * Builds the card view models with their dependencies resolved from Koin.
 */
class CardViewModelFactory : ViewModelProvider.Factory {

    /**
     * The casts are unchecked but valid: each branch runs only when modelClass is the built class
     * or one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Resolved before the class check, so it is fetched even when the requested class is
        // unknown and the call then throws.
        val cardLearnManager = KoinJavaComponent.get(CardLearnManager::class.java)
        return when {
            modelClass.isAssignableFrom(CardLearningViewModel::class.java) ->
                CardLearningViewModel(
                    cardLearnManager,
                    KoinJavaComponent.get(KnowledgeMatchManager::class.java),
                    KoinJavaComponent.get(SettingsManager::class.java)
                ) as T
            modelClass.isAssignableFrom(CardTestResultViewModel::class.java) ->
                CardTestResultViewModel(cardLearnManager) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }
    }
}
