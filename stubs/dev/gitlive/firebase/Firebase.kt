// Stand-in for dev.gitlive.firebase (GitLive's Kotlin Firebase SDK), which the registry does not serve: the entry
// object that the firestore, auth and functions stand-ins hang their extensions on. No Firebase project is reached.
package dev.gitlive.firebase

object Firebase

class FirebaseApp internal constructor()

private val app = FirebaseApp()

/** Nothing to connect to: the stand-in services live in this process. */
fun Firebase.initialize(context: Any? = null): FirebaseApp? = app
