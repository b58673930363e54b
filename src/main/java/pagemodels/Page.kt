package pagemodels

/** A school page: its content is either a URL or an HTML body. */
data class Page(val title: String = "", val content: String = "")
