// Stand-in for com.google.firebase.storage (Cloud Storage for Firebase), which the registry does not serve: an
// in-memory byte store for the running process. Its tasks are those of the served play-services-tasks.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseStorage private constructor() {
    internal val objects = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    val reference: StorageReference get() = StorageReference(this, "")

    companion object {
        internal val instance = FirebaseStorage()
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, val path: String) {
    fun child(pathString: String): StorageReference =
        StorageReference(storage, listOf(path, pathString.trim('/')).filter { it.isNotEmpty() }.joinToString("/"))

    fun putBytes(bytes: ByteArray): Task<Void?> {
        storage.objects[path] = bytes.copyOf()
        return Tasks.forResult(null)
    }

    /** The address names the stored object; it fails for an object that was never stored. */
    val downloadUrl: Task<Uri>
        get() = if (storage.objects.containsKey(path)) Tasks.forResult(Uri.parse("memory://storage/$path"))
        else Tasks.forException(IllegalStateException("Object does not exist at location $path"))
}
