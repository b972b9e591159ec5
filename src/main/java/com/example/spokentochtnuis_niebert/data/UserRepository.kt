/*
 * Mirrors the Firestore "users" collection into an in-memory list, serves lookups from that list,
 * and writes or deletes user documents; it also stores one approver username under
 * "settings/approvals". start() attaches the realtime listener that refills usersFlow, and until
 * it runs the list stays empty. Writes go only to Firestore, so the list changes when the next
 * snapshot arrives.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import dev.gitlive.firebase.firestore.CollectionReference
import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class UserRepository {

    /**
     * Resolved from FirebaseSetup on every access rather than cached here.
     */
    private val db: FirebaseFirestore get() = FirebaseSetup.db
    private val usersCol: CollectionReference get() = db.collection("users")
    private val settingsCol: CollectionReference get() = db.collection("settings")

    private val scope = MainScope()
    private val _usersFlow = MutableStateFlow<List<User>>(emptyList())
    val usersFlow: StateFlow<List<User>> = _usersFlow.asStateFlow()

    /**
     * Makes start() attach at most one listener per instance.
     */
    private var started = false

    fun start() {
        if (started) return
        started = true
        // Realtime listener
        usersCol.snapshots.onEach { snapshot ->
            val list = snapshot.documents.mapNotNull { it.toUser() }
            // Each snapshot replaces the whole list, and documents that toUser cannot read are
            // dropped.
            _usersFlow.value = list
        }.launchIn(scope)
    }

    // Zoek gebruiker op gebruikersnaam of e-mail (getrimd, hoofdletterongevoelig)
    suspend fun getUserByIdentifier(identifier: String): User? {
        // Matching uses the trimmed input against username or email, ignoring case, so " Jan "
        // finds "jan".
        val id = identifier.trim()
        // Eerst in-memory check
        _usersFlow.value.firstOrNull { it.username.equals(id, true) || it.email.equals(id, true) }?.let { return it }
        // Anders eenmalig ophalen
        return try {
            // Fallback reads the whole collection and filters client-side; any failure returns
            // null, just like no match.
            val docs = usersCol.get()
            docs.documents.mapNotNull { it.toUser() }.firstOrNull { it.username.equals(id, true) || it.email.equals(id, true) }
        } catch (_: Exception) {
            null
        }
    }

    // Voeg gebruiker toe
    suspend fun addUser(user: User) {
        val data = FirebaseUser(
            username = user.username,
            password = user.password,
            role = user.role.name,
            fullName = user.fullName,
            email = user.email,
            phoneNumber = user.phoneNumber,
            functionDescription = user.functionDescription
        )
        // The username is the document id, so adding an existing username overwrites that user.
        usersCol.document(user.username).set(data)
    }

    fun getUsers(): List<User> = _usersFlow.value

    suspend fun deleteUser(username: String) {
        usersCol.document(username).delete()
    }

    // Keuringsbevoegde opslaan
    suspend fun saveApprover(username: String) {
        // set replaces the whole approvals document with this single field.
        settingsCol.document("approvals").set(mapOf("approverUsername" to username))
    }

    suspend fun getApproverUsername(): String? {
        return try {
            val snap = settingsCol.document("approvals").get()
            snap.get<String>("approverUsername")
        } catch (_: Exception) { null }
    }

    private fun DocumentSnapshot.toUser(): User? = try {
        val fu = this.data<FirebaseUser>(serverTimestampBehavior = ServerTimestampBehavior.NONE)
        // An unknown role string becomes UserRole.SPOOK, while other decode errors make toUser
        // return null.
        User(
            username = fu.username,
            password = fu.password,
            role = try { UserRole.valueOf(fu.role) } catch (_: Exception) { UserRole.SPOOK },
            fullName = fu.fullName,
            email = fu.email,
            phoneNumber = fu.phoneNumber,
            functionDescription = fu.functionDescription
        )
    } catch (_: Exception) { null }
}
