/*
 * Loads the client's subscriptions and turns the nullable response into a Subscription with no
 * null fields. shouldFetch always returns false, and loadFromDb replaces null with an empty
 * Subscription.
 */
package app.session

import auth.Subscription
import auth.SubscriptionItem

import com.branelor.auth.provider.repository.models.SubscriptionDTO

import extensions.orFalse
import extensions.orZero

import network.NetworkBoundResource

import retrofit2.Response

class SubscriptionsResource(val repository: SessionRepository) : NetworkBoundResource<Subscription, SubscriptionDTO?>() {
    override fun processResponse(response: SubscriptionDTO?): Subscription {
        // Every missing piece gets a default. A null response yields Subscription("", 0,
        // emptyList()), and an item with no name or flag becomes SubscriptionItem("", false).
        val appType = response?.type ?: ""
        val id = response?.id.orZero()
        val subscriptions = response?.subscriptions?.map {
            SubscriptionItem(it.name ?: "", it.mobileEnabled.orFalse())
        } ?: emptyList()
        return Subscription(appType, id, subscriptions)
    }

    override fun loadFromDb(data: Subscription?): Subscription {
        return data ?: Subscription()
    }

    override suspend fun createCall(): Response<SubscriptionDTO?> {
        // The repository's clientId is read at call time. A null value fails on the path
        // parameter.
        return repository.api.getSubscriptions(repository.clientId)
    }

    override fun shouldFetch(): Boolean {
        return false
    }
}
