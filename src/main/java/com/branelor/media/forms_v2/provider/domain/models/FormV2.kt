/*
 * Holds a form's name; a response without one leaves it null.
 */
package com.branelor.media.forms_v2.provider.domain.models

data class FormV2(val name: String? = null)
