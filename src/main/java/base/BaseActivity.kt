package base

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding

/** Shows getLayoutId() through its binding B; back goes first to a shown OnBackPressedHandler. */
abstract class BaseActivity<B : ViewDataBinding> : AppCompatActivity() {
    lateinit var binding: B
        private set

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindingFor(this, BaseActivity::class.java, layoutInflater.inflate(getLayoutId(), null))
        binding.lifecycleOwner = this
        setContentView(binding.root)
        // Added on this activity's start, after the navigation host's callback (its fragment starts first).
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val shown = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment
            if ((shown as? OnBackPressedHandler)?.onBackPressed() == false) return
            isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }
}
