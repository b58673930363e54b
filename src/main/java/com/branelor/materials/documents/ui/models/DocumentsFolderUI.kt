/*
 * Holds a folder's id and name as openFolder receives them.
 */
package com.branelor.materials.documents.ui.models

data class DocumentsFolderUI(val id: Long, val name: String)
