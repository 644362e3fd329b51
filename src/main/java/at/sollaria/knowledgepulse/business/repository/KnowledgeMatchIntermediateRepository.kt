/*
 * Contract for a repository whose stored data can be cleared, reporting a Boolean.
 */
package at.sollaria.knowledgepulse.business.repository

import io.reactivex.Single

interface KnowledgeMatchIntermediateRepository {
  fun clearData(): Single<Boolean>
}
