// Stand-in for Android's external-storage documents provider (authority
// com.android.externalstorage.documents), which serves the trees that the system folder picker
// (OpenDocumentTree) returns and which Robolectric does not have. It serves one local directory,
// rootDirectory, as the storage root "primary": document id "primary:Pictures/Sub/a.png" is the
// file rootDirectory/Pictures/Sub/a.png.
//
// Registering it under Robolectric (DocumentsProvider insists on the ProviderInfo that
// providerInfo() gives):
//   ExternalStorageProvider.rootDirectory = dir
//   Robolectric.buildContentProvider(ExternalStorageProvider::class.java)
//       .create(ExternalStorageProvider.providerInfo())
// A picked folder is then DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Pictures").
// Reading a document under Robolectric needs the JVM flag --add-opens=java.base/java.io=ALL-UNNAMED.
package com.android.externalstorage

import android.Manifest
import android.content.ContentResolver
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection

class ExternalStorageProvider : DocumentsProvider() {

    override fun onCreate(): Boolean = true

    /**
     * Robolectric's ContentResolver hands a query to the provider in the form it was called in,
     * while the framework's turns it into the Bundle form that DocumentsProvider answers; this does
     * that turn for the form with a CancellationSignal (the one without is final and always throws).
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        cancellationSignal: CancellationSignal?
    ): Cursor? = query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), cancellationSignal)

    override fun queryRoots(projection: Array<out String>?): Cursor {
        val cursor = MatrixCursor(projection ?: arrayOf(Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS))
        cursor.newRow()
            .add(Root.COLUMN_ROOT_ID, ROOT_ID)
            .add(Root.COLUMN_DOCUMENT_ID, "$ROOT_ID:")
            .add(Root.COLUMN_TITLE, rootDirectory.name)
            .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_IS_CHILD)
        return cursor
    }

    override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor {
        val file = fileFor(documentId)
        val cursor = MatrixCursor(projection ?: DOCUMENT_COLUMNS)
        addDocument(cursor, documentId, file)
        return cursor
    }

    override fun queryChildDocuments(
        parentDocumentId: String,
        projection: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val directory = fileFor(parentDocumentId)
        val cursor = MatrixCursor(projection ?: DOCUMENT_COLUMNS)
        directory.listFiles()?.sortedBy { it.name }?.forEach { child ->
            addDocument(cursor, childPrefix(parentDocumentId) + child.name, child)
        }
        return cursor
    }

    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileFor(documentId), ParcelFileDescriptor.parseMode(mode))

    /** Lets tree URIs reach documents below the tree's root. */
    override fun isChildDocument(parentDocumentId: String, documentId: String): Boolean =
        documentId.startsWith(childPrefix(parentDocumentId))

    /** A missing file makes DocumentsProvider answer a query with no cursor. */
    private fun fileFor(documentId: String): File {
        val path = documentId.substringAfter(':')
        val file = if (path.isEmpty()) rootDirectory else File(rootDirectory, path)
        if (!documentId.startsWith("$ROOT_ID:") || !file.exists()) throw FileNotFoundException(documentId)
        return file
    }

    private fun childPrefix(parentDocumentId: String): String =
        if (parentDocumentId.endsWith(":")) parentDocumentId else "$parentDocumentId/"

    private fun addDocument(cursor: MatrixCursor, documentId: String, file: File) {
        val mimeType = if (file.isDirectory) {
            Document.MIME_TYPE_DIR
        } else {
            URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        }
        cursor.newRow()
            .add(Document.COLUMN_DOCUMENT_ID, documentId)
            .add(Document.COLUMN_DISPLAY_NAME, file.name)
            .add(Document.COLUMN_MIME_TYPE, mimeType)
            .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
            .add(Document.COLUMN_SIZE, file.length())
            .add(Document.COLUMN_FLAGS, 0)
    }

    companion object {
        const val AUTHORITY = "com.android.externalstorage.documents"
        const val ROOT_ID = "primary"

        private val DOCUMENT_COLUMNS = arrayOf(
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_SIZE,
            Document.COLUMN_FLAGS
        )

        /** The directory served as the root "primary:"; read on every call. */
        @JvmStatic
        lateinit var rootDirectory: File

        /** The provider's declaration as the system holds it: exported, MANAGE_DOCUMENTS. */
        @JvmStatic
        fun providerInfo(): ProviderInfo = ProviderInfo().apply {
            authority = AUTHORITY
            exported = true
            grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        }
    }
}
