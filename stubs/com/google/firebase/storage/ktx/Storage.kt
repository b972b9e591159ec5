// Stand-in for com.google.firebase.storage.ktx (see ../Storage.kt): the storage entry on the served
// com.google.firebase.ktx.Firebase object.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage get() = FirebaseStorage.instance
