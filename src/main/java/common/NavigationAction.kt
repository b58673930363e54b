package common

import androidx.navigation.NavDirections

/** What a screen's view model asks its fragment to do with navigation (see NavigableFragment). */
sealed class NavigationAction {
    class Navigate(val action: NavDirections) : NavigationAction()
    object NavigateUp : NavigationAction()
}
