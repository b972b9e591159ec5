/*
 * Serializable reply whose checkout URL defaults to null when the field is absent from the input.
 */
package com.example.spokentochtnuis_niebert

import kotlinx.serialization.Serializable

@Serializable
data class MollieResponseV3(
    val checkoutUrl: String? = null
)
