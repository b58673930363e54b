/*
 * Shows a new ActionsFragment with the given fragment manager, tagged manager_functions.
 */
package managers

import actions.ActionsFragment
import androidx.fragment.app.FragmentManager

class ManagerFunctions {
    fun show(fragmentManager: FragmentManager) = ActionsFragment().show(fragmentManager, "manager_functions")
}
