/*
 * Decodes a payment reply whose checkout URL is optional: the null default lets decoding succeed
 * when that key is absent.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
data class MolliePaymentResponse(
    val checkoutUrl: String? = null
)
