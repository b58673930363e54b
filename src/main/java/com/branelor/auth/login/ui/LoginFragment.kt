/*
 * Signs a user in and shows the terms of use, each screen a BaseFragment backed by its own view
 * model. LoginViewModel sends the typed credentials through SessionRepository and then does one of
 * two things: it publishes the refusal message, or on success it requests a push token and emits a
 * navigation event to the main screen. TermsOfUseViewModel fetches the terms once, when it is
 * created. On accept it stores a terms_accepted flag and then raises a one-shot Event. Each view
 * model is built lazily through viewModelFactory() on first access.
 */
package com.branelor.auth.login.ui

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import app.filters.ObserverDispatcher
import app.main.callbacks.UiStateObserver
import app.session.SessionRepository
import app.submitassignment.SubmitAssignmentObserver
import base.BaseFragment
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import common.BaseViewModel
import common.Event
import common.NavigationAction
import common.Resource
import kotlinx.coroutines.launch
import navigation.NavigationEvent
import termsbinding.LoginBinding
import termsbinding.TermsOfUseBinding

/** Signs the user in; a refused sign-in shows the server's message. */
class LoginFragment : BaseFragment<LoginBinding>() {
    val viewModel by lazy { ViewModelProvider(this, viewModelFactory())[LoginViewModel::class.java] }

    override fun getLayoutId() = R.layout.login_fragment

    override fun getBaseViewModel() = viewModel

    override fun setupViews() {
        binding.loginButton.setOnClickListener { viewModel.login(binding.username.text.toString(), binding.password.text.toString()) }
        // The cast assumes the host is MainActivity; any other host throws ClassCastException when
        // the link is tapped.
        binding.termsLink.setOnClickListener { (requireActivity() as MainActivity).viewModel.navigate(NavigationEvent.TermsOfUse) }
    }

    override fun bindViews() = viewModel.error.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 2))
}

class LoginViewModel(app: Application) : BaseViewModel() {
    val repository = SessionRepository(app)
    val error = MutableLiveData<String>()

    fun login(username: String, password: String) = viewModelScope.launch {
        val result = repository.login(username, password)
        // Every result that is not Resource.Success, not only an error, lands here and publishes
        // its message.
        if (result !is Resource.Success) error.value = result.message
        else {
            // The push token is requested only after a successful login, and before the navigation
            // event is set.
            repository.requestPushToken()
            navigationEvent.value = Event(NavigationAction.Navigate(ActionOnlyNavDirections(R.id.action_login_to_main)))
        }
    }
}

/** Shows the school's terms of use (from the API); accepting them goes back. */
class TermsOfUseFragment : BaseFragment<TermsOfUseBinding>() {
    val viewModel by lazy { ViewModelProvider(this, viewModelFactory())[TermsOfUseViewModel::class.java] }

    override fun getLayoutId() = R.layout.terms_of_use

    override fun getBaseViewModel() = viewModel

    override fun setupViews() = binding.acceptButton.setOnClickListener { viewModel.accept() }

    override fun bindViews() {
        viewModel.terms.observe(viewLifecycleOwner, ObserverDispatcher(this, 3))
        viewModel.accepted.observe(viewLifecycleOwner, UiStateObserver(this, 3))
    }
}

class TermsOfUseViewModel(app: Application) : BaseViewModel() {
    private val repository = SessionRepository(app)
    val terms = MutableLiveData<String>()
    val accepted = MutableLiveData<Event<Boolean>>()

    init {
        // When the response carries no data, terms is left untouched, so on this first load it
        // stays without a value.
        viewModelScope.launch { repository.termsOfUse().data?.let { terms.value = it } }
    }

    fun accept() {
        repository.preferences.edit().putBoolean("terms_accepted", true).apply()
        accepted.value = Event(true)
    }
}
