package at.sollaria.knowledgepulse.common

import at.sollaria.knowledgepulse.business.model.domain.SocialLoginProvider

/**
 * What a social login provider reports about the user after a successful sign-in.
 */
class SocialLoginUserData(
    val accessToken: String,
    val userId: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val socialLoginProvider: SocialLoginProvider
)
