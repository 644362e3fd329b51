/*
 * Contract that emits the available learning platforms once, as a list in a Single.
 */
package at.sollaria.knowledgepulse.business.repository;

import at.sollaria.knowledgepulse.business.model.domain.LearningPlatform;

import io.reactivex.Single;

import java.util.List;

public interface LearningPlatformRepository {
    Single<List<LearningPlatform>> getAvailableLearningPlatforms();
}
