/*
 * Aliases attachment.Attachment so code in this package names that same type.
 */
package com.branelor.attachments.provider.domain

typealias Attachment = attachment.Attachment
