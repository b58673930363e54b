/*
 * Base for data-bound fragments. Reflection finds the binding class from the fragment's generic
 * type argument and builds it around the inflated root, and a factory builds view models by
 * reflection. Once the view exists, the fragment sets the binding's lifecycle owner, starts
 * navigation observation on the screen's view model, then runs the three hooks in a fixed order.
 */
package base

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import common.BaseViewModel
import common.NavigableFragment
import java.lang.reflect.ParameterizedType

/** Builds B through its (DataBindingComponent, View) constructor. */
@Suppress("UNCHECKED_CAST")
internal fun <B> bindingFor(owner: Any, base: Class<*>, root: View): B {
    var type = owner.javaClass
    // Walks up from the concrete class to the direct subclass of base, whose generic superclass
    // carries B; it throws if base is not an ancestor.
    while (type.superclass != base) type = type.superclass
    // That subclass must name B as a concrete class; a type variable there makes this cast fail.
    val bindingClass = (type.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    // The binding component argument is passed as null.
    return bindingClass.getConstructor(DataBindingComponent::class.java, View::class.java).newInstance(null, root) as B
}

/** Builds view models with an (Application) constructor, else a no-argument one. */
class AppViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
    /**
     * Takes the first public constructor with at most one parameter; a one-parameter constructor
     * is handed the Application. No matching constructor throws NoSuchElementException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.constructors.first { it.parameterTypes.size <= 1 }
            .let { if (it.parameterTypes.isEmpty()) it.newInstance() else it.newInstance(app) } as T
}

/** Inflates getLayoutId() into B, then runs initAdapter, setupViews, bindViews and the view model's navigation. */
abstract class BaseFragment<B : ViewDataBinding> : NavigableFragment() {
    lateinit var binding: B
        private set

    abstract fun getLayoutId(): Int

    abstract fun getBaseViewModel(): BaseViewModel

    open fun viewModelFactory(): ViewModelProvider.Factory = AppViewModelFactory(requireActivity().application)

    open fun setupViews() {}

    open fun bindViews() {}

    open fun initAdapter() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the fragment returns the root as its view.
        binding = bindingFor(this, BaseFragment::class.java, inflater.inflate(getLayoutId(), container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding observers follow the view's lifecycle, so they stop when the view is destroyed
        // even while the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        observeNavigation(getBaseViewModel())
        // These hooks run in this order each time a view is created.
        initAdapter()
        setupViews()
        bindViews()
    }
}
