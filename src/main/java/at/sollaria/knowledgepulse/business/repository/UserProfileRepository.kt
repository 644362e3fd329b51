/*
 * Contract for reading and updating the signed-in user's id and profile, clearing its data, and
 * resetting its cache.
 */
package at.sollaria.knowledgepulse.business.repository

import at.sollaria.knowledgepulse.business.common.Resource
import at.sollaria.knowledgepulse.common.UserProfile
import io.reactivex.Single

interface UserProfileRepository {
  fun resetCache()

  fun getMyUserProfile(): Single<UserProfile>

  fun getMyUserId(): Single<Long>

  fun updateUserProfile(userProfile: UserProfile, updateNickname: Boolean): Single<Resource<UserProfile>>

  fun clearData(): Single<Resource<Boolean>>
}
