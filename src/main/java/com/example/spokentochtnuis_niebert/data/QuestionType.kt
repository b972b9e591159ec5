package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

// Soort vraag op een vraagpunt; opgeslagen op naam
@Serializable
enum class QuestionType {
    MULTIPLE_CHOICE,
    TRUE_FALSE,
    FILL_IN_THE_BLANK,
    ORDERING,
    ESTIMATION,
    OPEN_QUESTION,
    MAP_LOCATION
}
