// Stand-in for dev.gitlive.firebase.firestore (GitLive's Firestore SDK), which the registry does not serve: an
// in-memory document database for the running process, loaded at start from seed.json beside this file.
// Values are encoded through kotlinx.serialization (defaults included, enums by name, Map and List values by
// their run-time types) and decoded leniently (a missing key takes its default, numbers convert between types).
package dev.gitlive.firebase.firestore

import dev.gitlive.firebase.Firebase
import java.util.TreeMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

typealias Direction = com.google.firebase.firestore.Query.Direction

enum class ServerTimestampBehavior { ESTIMATE, NONE, PREVIOUS }

interface ListenerRegistration {
    fun remove()
}

val Firebase.firestore: FirebaseFirestore get() = FirebaseFirestore.instance

@PublishedApi
internal val firestoreJson = Json { encodeDefaults = true; ignoreUnknownKeys = true; coerceInputValues = true }

/** Encodes a value by its run-time type: maps, lists, enums and plain values as they are, others by serializer. */
@PublishedApi
internal fun encodeAny(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Float -> JsonPrimitive(value.toString().toDouble())
    is Number -> JsonPrimitive(value)
    is Enum<*> -> JsonPrimitive(value.name)
    is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to encodeAny(v) })
    is Iterable<*> -> JsonArray(value.map(::encodeAny))
    is Array<*> -> JsonArray(value.map(::encodeAny))
    else -> firestoreJson.encodeToJsonElement(firestoreJson.serializersModule.serializer(value.javaClass), value)
}

@PublishedApi
internal inline fun <reified T> encodeData(data: T): JsonObject =
    (if (data is Map<*, *>) encodeAny(data) else firestoreJson.encodeToJsonElement(serializer<T>(), data)).jsonObject

/** Whole numbers are stored as such, so a 75.0 written for a Double reads back as an Int too. */
private fun normalized(element: JsonElement): JsonElement = when (element) {
    is JsonObject -> JsonObject(element.mapValues { normalized(it.value) })
    is JsonArray -> JsonArray(element.map(::normalized))
    is JsonPrimitive -> {
        val number = if (element.isString) null else element.content.toDoubleOrNull()
        if (number != null && number % 1.0 == 0.0 && Math.abs(number) < 1e15) JsonPrimitive(number.toLong()) else element
    }
}

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, TreeMap<String, JsonObject>>()
    private val revisions = HashMap<String, MutableStateFlow<Long>>()

    init {
        seed()
    }

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    /** Drops every document and loads the start content again. */
    suspend fun clearPersistence() {
        synchronized(this) { collections.clear() }
        seed()
        synchronized(this) { revisions.values.forEach { it.value++ } }
    }

    private fun seed() {
        val text = FirebaseFirestore::class.java.getResourceAsStream("seed.json")?.bufferedReader()?.readText() ?: return
        firestoreJson.parseToJsonElement(text).jsonObject.forEach { (collection, documents) ->
            documents.jsonObject.forEach { (id, data) -> write(collection, id, normalized(data).jsonObject) }
        }
    }

    internal fun revision(collection: String): MutableStateFlow<Long> =
        synchronized(this) { revisions.getOrPut(collection) { MutableStateFlow(0L) } }

    internal fun read(collection: String, id: String): JsonObject? = synchronized(this) { collections[collection]?.get(id) }

    internal fun readAll(collection: String): List<Pair<String, JsonObject>> =
        synchronized(this) { collections[collection]?.map { it.key to it.value }.orEmpty() }

    internal fun write(collection: String, id: String, data: JsonObject?) {
        synchronized(this) {
            val documents = collections.getOrPut(collection) { TreeMap() }
            if (data == null) documents.remove(id) else documents[id] = normalized(data).jsonObject
        }
        revision(collection).value++
    }

    internal fun modify(collection: String, id: String, change: (JsonObject?) -> JsonObject?) {
        synchronized(this) { write(collection, id, change(read(collection, id))) }
    }

    companion object {
        internal val instance by lazy { FirebaseFirestore() }
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val order: Pair<String, Direction>? = null
) {
    /** Emits the documents when collected, and again after each write to the collection. */
    val snapshots: Flow<QuerySnapshot>
        get() = firestore.revision(path).map { QuerySnapshot(documents()) }

    suspend fun get(): QuerySnapshot = QuerySnapshot(documents())

    /** Leaves out the documents that lack the field, as Firestore does. */
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query = Query(firestore, path, field to direction)

    private fun documents(): List<DocumentSnapshot> {
        var all = firestore.readAll(path)
        order?.let { (field, direction) ->
            all = all.filter { it.second[field] != null }.sortedWith { a, b -> compare(a.second[field]!!, b.second[field]!!) }
            if (direction == Direction.DESCENDING) all = all.reversed()
        }
        return all.map { (id, data) -> DocumentSnapshot(DocumentReference(firestore, path, id), data) }
    }

    private fun compare(a: JsonElement, b: JsonElement): Int {
        val x = (a as? JsonPrimitive)?.takeUnless { it.isString }?.content?.toDoubleOrNull()
        val y = (b as? JsonPrimitive)?.takeUnless { it.isString }?.content?.toDoubleOrNull()
        return if (x != null && y != null) x.compareTo(y) else a.toString().compareTo(b.toString())
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, path, documentPath)

    /** Stores the document under a new random id. */
    suspend inline fun <reified T> add(data: T): DocumentReference =
        document(java.util.UUID.randomUUID().toString().replace("-", "").take(20)).also { it.set(data) }
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collection: String,
    val id: String
) {
    val path: String get() = "$collection/$id"

    /** Emits the document when collected (exists == false while it is missing), and again after each change. */
    val snapshots: Flow<DocumentSnapshot>
        get() = firestore.revision(collection).map { firestore.read(collection, id) }.distinctUntilChanged()
            .map { DocumentSnapshot(this, it) }

    suspend fun get(): DocumentSnapshot = DocumentSnapshot(this, firestore.read(collection, id))

    /** Replaces the document; with merge, sets only the given top-level keys and creates a missing document. */
    suspend inline fun <reified T> set(data: T, merge: Boolean = false) = setEncoded(encodeData(data), merge)

    @PublishedApi
    internal fun setEncoded(data: JsonObject, merge: Boolean) =
        firestore.modify(collection, id) { old -> if (merge && old != null) JsonObject(old + data) else data }

    /** Throws when the document does not exist, as Firestore does. */
    suspend fun update(vararg fieldsAndValues: Pair<String, Any?>) = firestore.modify(collection, id) { old ->
        old ?: throw IllegalStateException("NOT_FOUND: no document to update: $path")
        JsonObject(old + fieldsAndValues.associate { (field, value) -> field to encodeAny(value) })
    }

    suspend fun delete() = firestore.write(collection, id, null)
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentSnapshot internal constructor(val reference: DocumentReference, @PublishedApi internal val json: JsonObject?) {
    val id: String get() = reference.id
    val exists: Boolean get() = json != null

    inline fun <reified T> data(serverTimestampBehavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE): T =
        data(serializer<T>(), serverTimestampBehavior)

    /** Throws for a missing document. */
    fun <T> data(strategy: DeserializationStrategy<T>, serverTimestampBehavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE): T =
        firestoreJson.decodeFromJsonElement(strategy, json ?: throw IllegalStateException("no document at ${reference.path}"))

    /** A missing field reads as null, and throws where T is not nullable. */
    inline fun <reified T> get(field: String, serverTimestampBehavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE): T =
        firestoreJson.decodeFromJsonElement(serializer<T>(), json?.get(field) ?: JsonNull)
}
