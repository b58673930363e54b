/*
 * A recipient as the thread screens list it: an id and a full name.
 */
package com.branelor.rooms.message_thread.ui.models

data class RecipientUI(val id: Long, val fullName: String)
