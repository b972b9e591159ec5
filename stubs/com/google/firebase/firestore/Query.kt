// Stand-in for the direction type of com.google.firebase.firestore (the Android Firestore SDK, not served), which
// the repositories pass to the dev.gitlive.firebase.firestore stand-in's orderBy, as GitLive's Android build does.
package com.google.firebase.firestore

class Query private constructor() {
    enum class Direction { ASCENDING, DESCENDING }
}
