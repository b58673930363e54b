/*
 * Holds the session, its tokens and subscription data, with every field defaulted. The mapper
 * fills only the session and tokens from a DTO.
 */
package auth

import com.branelor.auth.provider.repository.models.AuthTokenDTO

/** The signed-in user as the session knows it. */
data class Session(val userId: String = "", val clientId: Int = 0)

data class Tokens(val accessToken: String = "", val refreshToken: String = "", val expiresIn: Long = 0)

data class AuthToken(val session: Session = Session(), val tokens: Tokens = Tokens())

data class SubscriptionItem(val name: String = "", val mobileEnabled: Boolean = false)

data class Subscription(val appType: String = "", val id: Int = 0, val subscriptions: List<SubscriptionItem> = emptyList())

class AuthTokenMapper {
    /**
     * Null DTO fields fall back to defaults: a DTO with userId null and clientId 7 gives
     * Session("", 7).
     */
    fun map(dto: AuthTokenDTO): AuthToken = AuthToken(
        Session(dto.userId ?: "", dto.clientId ?: 0),
        Tokens(dto.accessToken ?: "", dto.refreshToken ?: "", dto.expiresIn ?: 0),
    )
}
