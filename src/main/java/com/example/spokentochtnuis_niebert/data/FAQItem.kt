package com.example.spokentochtnuis_niebert.data

import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

// Veelgestelde vraag; een nieuwe vraag krijgt een id uit de klok
@Serializable
data class FAQItem(
    val id: String = "faq_${Clock.System.now().toEpochMilliseconds()}",
    val question: String = "",
    val answer: String = "",
    val order: Int = 0
)
