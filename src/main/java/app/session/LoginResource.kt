/*
 * Performs the password login as a NetworkBoundResource. createCall posts the credentials.
 * processResponse maps the token response, saves its session, then its tokens, to the repository,
 * and returns the mapped token. shouldFetch always returns false, and loadFromDb turns a null into
 * an empty AuthToken.
 */
package app.session

import auth.AuthToken

import com.branelor.auth.provider.repository.models.AuthTokenDTO
import com.branelor.auth.provider.repository.models.LoginUserDTO

import network.NetworkBoundResource

import retrofit2.Response

class LoginResource(
    val repository: SessionRepository,
    val username: String,
    val password: String,
) : NetworkBoundResource<AuthToken, AuthTokenDTO>() {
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
        // The credentials are captured when the resource is built and sent unchanged.
        return repository.api.login(
            LoginUserDTO(
                username = username,
                password = password
            )
        )
    }

    override fun shouldFetch(): Boolean {
        return false
    }
}
