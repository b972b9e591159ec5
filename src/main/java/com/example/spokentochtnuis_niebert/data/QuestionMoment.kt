/*
 * Holds one question placed on a route, with the fields for multiple-choice, number, map and text
 * answers side by side, plus a general area given by latitude, longitude and radius.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode records with missing fields,
 * and an empty instance starts with four blank options and answer index 0.
 */
@Serializable
data class QuestionMoment(
    val id: String = "",
    val routeId: String = "",
    val type: String = "QUESTION",
    // meerkeuze-, tekst- of getalvraag
    val questionType: QuestionType = QuestionType.MULTIPLE_CHOICE,
    val question: String = "",
    // meerkeuzevraag velden
    val options: List<String> = listOf("", "", "", ""),
    val correctAnswerIndex: Int = 0,

    // getalvragen velden
    val targetNumber: Double = 0.0,
    val allowedMarginPercentage: Float = 10f,

    // kaartvraag velden
    val targetLatitude: Double = 0.0,
    val targetLongitude: Double = 0.0,

    // tekstvraag velden
    val correctKeyword: String = "",

    // bereik velden (algemeen)
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val radius: Float = 30.0f
)
