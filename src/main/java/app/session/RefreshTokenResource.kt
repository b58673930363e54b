/*
 * Exchanges the stored refresh token for new tokens. The handling of the response matches the
 * login resource: the response is mapped, the session and tokens are saved to the repository, and
 * the mapped token is returned. shouldFetch always returns false, and a null stored value becomes
 * an empty AuthToken.
 */
package app.session

import auth.AuthToken

import com.branelor.auth.provider.repository.models.AuthTokenDTO
import com.branelor.auth.provider.repository.models.RefreshTokenDTO

import common.readString

import network.NetworkBoundResource

import retrofit2.Response

class RefreshTokenResource(val repository: SessionRepository) : NetworkBoundResource<AuthToken, AuthTokenDTO>() {
    override fun processResponse(response: AuthTokenDTO): AuthToken {
        val authToken = repository.mapper.map(response)
        repository.saveSession(authToken.session)
        repository.updateTokens(authToken.tokens)
        return authToken
    }

    override fun loadFromDb(data: AuthToken?): AuthToken {
        return data ?: AuthToken()
    }

    override suspend fun createCall(): Response<AuthTokenDTO> {
        return repository.api.refreshToken(
            RefreshTokenDTO(
                refresh_token = repository.preferences.readString("refresh_token")
            )
        )
    }

    override fun shouldFetch(): Boolean {
        return false
    }
}
