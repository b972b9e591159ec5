package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

// Nieuwsbericht; timestamp in epoch ms, date als leesbare tekst
@Serializable
data class NewsItem(
    val id: String = "",
    val title: String = "",
    val content: String = "",
    val imageUrl: String? = null,
    val timestamp: Long = 0,
    val date: String = ""
)
