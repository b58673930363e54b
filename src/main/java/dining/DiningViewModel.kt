/*
 * Loads dining menus and items once, when the view model is created, and keeps shown as the item
 * names for the selected menu, or for all items when no menu is selected. refresh relies on items
 * already being set. It runs from init and from the filter callbacks.
 */
package dining

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import filtermodels.FilterMapper
import kotlinx.coroutines.launch
import network.ApiClient
import retrofit2.http.GET

data class DiningMenu(val id: Int, val name: String)

class DiningResponse(val menus: List<DiningMenu>, val items: List<Any>)

interface DiningApi {
    @GET("dining")
    suspend fun dining(): DiningResponse
}

class DiningViewModel : ViewModel() {
    val menus = MutableLiveData<List<DiningMenu>>()
    val selectedMenu = MutableLiveData<DiningMenu?>()
    val items = MutableLiveData<List<Any>>()
    val shown = MutableLiveData<List<String>>()
    val error = MutableLiveData<String?>()
    val filterMapper = FilterMapper()

    init {
        viewModelScope.launch {
            try {
                val response = ApiClient.create(DiningApi::class.java).dining()
                menus.value = response.menus
                items.value = response.items
                refresh(null)
            } catch (e: Exception) {
                // Any failure, including one thrown inside refresh, is reported as the exception's
                // message.
                error.value = e.message
            }
        }
    }

    fun refresh(menu: DiningMenu?) {
        // A null argument keeps the current selection, so clearing it needs selectedMenu set to
        // null first, as FilterResetCallback does.
        if (menu != null) selectedMenu.value = menu
        val id = selectedMenu.value?.id
        // Each item must be a map with a numeric "menu_id" and a "name". For example, selected id
        // 2 keeps the items whose menu_id is 2. With a menu selected, an item without menu_id
        // throws at the cast.
        shown.value = items.value.orEmpty().map { it as Map<*, *> }
            .filter { id == null || (it["menu_id"] as Number).toInt() == id }
            .map { it["name"].toString() }
    }
}
