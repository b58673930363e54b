package pagesui

import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener
import com.branelor.media.pages.ui.PagesFragment
import java.net.URL

/** Opens a file the page downloads in the app that handles it. */
class PageDownloadListener(private val fragment: PagesFragment, private val pageUrl: String) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) =
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(URL(URL(pageUrl), url).toString())))
}
