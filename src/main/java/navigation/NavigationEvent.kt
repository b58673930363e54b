package navigation

/** A navigation request the main screen carries out (FragmentObserver kind 1). */
sealed class NavigationEvent {
    object TermsOfUse : NavigationEvent()
    class Up(val code: Int) : NavigationEvent()
}
