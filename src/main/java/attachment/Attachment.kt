package attachment

// An attachment as the API gives it; type is an AttachmentType name.
data class Attachment(val id: String, val name: String, val url: String, val type: String)
