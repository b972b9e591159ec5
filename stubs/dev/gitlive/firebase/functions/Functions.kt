// Stand-in for dev.gitlive.firebase.functions (GitLive's Cloud Functions client), which the registry does not
// serve. The one function the app calls, createMolliePaymentV3, starts a payment with Mollie, a payment service:
// this stand-in records the registration as pending payment in the firestore stand-in and answers with a checkout
// address on this machine. No payment ever completes.
package dev.gitlive.firebase.functions

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.encodeData
import dev.gitlive.firebase.firestore.firestore
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer

fun Firebase.functions(region: String): FirebaseFunctions = FirebaseFunctions(region)

class FirebaseFunctions internal constructor(val region: String) {
    fun httpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)
}

class HttpsCallableReference internal constructor(private val name: String) {
    suspend inline operator fun <reified T> invoke(data: T): HttpsCallableResult = call(encodeData(data))

    @PublishedApi
    internal suspend fun call(request: JsonObject): HttpsCallableResult = when (name) {
        "createMolliePaymentV3" -> HttpsCallableResult(createMolliePayment(request))
        else -> throw IllegalArgumentException("NOT_FOUND: no function $name")
    }

    private suspend fun createMolliePayment(request: JsonObject): JsonElement {
        fun field(key: String) = request[key]?.jsonPrimitive?.content.orEmpty()
        val groupId = field("groupId")
        require(groupId.isNotBlank()) { "INVALID_ARGUMENT: groupId" }
        Firebase.firestore.collection("inschrijvingen").document(groupId).set(
            buildJsonObject {
                put("id", groupId)
                put("fullName", field("fullName"))
                put("contactEmail", field("email"))
                put("phoneNumber", field("phone"))
                put("woonplaats", field("woonplaats"))
                put("startTime", field("time"))
                put("route", field("route"))
                request["memberNames"]?.let { put("memberNames", it) }
                put("status", "PENDING_PAYMENT")
            }
        )
        return buildJsonObject { put("checkoutUrl", "http://localhost/mollie/checkout/$groupId") }
    }
}

class HttpsCallableResult @PublishedApi internal constructor(@PublishedApi internal val json: JsonElement) {
    inline fun <reified T> data(): T = Json { ignoreUnknownKeys = true }.decodeFromJsonElement(serializer<T>(), json)
}
