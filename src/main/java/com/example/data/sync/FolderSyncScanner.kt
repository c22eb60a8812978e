package com.example.data.sync

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document

/**
 * Lists the images under a folder that the user picked with the system folder picker, reading the
 * tree through DocumentsContract and the content resolver.
 */
class FolderSyncScanner(
    private val context: Context
) {
    /**
     * One image found in the tree. signature changes whenever the file's size or modification time
     * does, which is how a sync tells an edited photo from an unchanged one.
     */
    data class ScannedPhoto(
        val documentUri: Uri,
        val displayName: String,
        val signature: String,
        val lastModified: Long
    )

    /**
     * hasPermissionError is true when the tree could not be read; photos is then empty and says
     * nothing about what the folder holds.
     */
    data class ScanResult(
        val photos: List<ScannedPhoto>,
        val hasPermissionError: Boolean
    )

    /**
     * The tree root's display name, or the last part of its document id when the provider gives
     * none, e.g. "Receipts" for "primary:Documents/Receipts".
     */
    fun resolveFolderDisplayName(treeUri: Uri): String {
        val documentId = DocumentsContract.getTreeDocumentId(treeUri)
        val documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId)
        val name = runCatching {
            context.contentResolver.query(documentUri, arrayOf(Document.COLUMN_DISPLAY_NAME), null, null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        }.getOrNull()
        return name?.takeIf { it.isNotBlank() }
            ?: documentId.substringAfterLast(':').substringAfterLast('/').ifBlank { documentId }
    }

    /**
     * Images (MIME type image/...) directly in the tree root, and in its subfolders at any depth
     * when includeSubfolders is set.
     */
    fun scanFolder(treeUri: Uri, includeSubfolders: Boolean): ScanResult {
        val photos = mutableListOf<ScannedPhoto>()
        val readable = try {
            scanChildren(treeUri, DocumentsContract.getTreeDocumentId(treeUri), includeSubfolders, photos)
        } catch (_: SecurityException) {
            // The persisted permission was revoked, or the tree no longer exists.
            false
        }
        return if (readable) ScanResult(photos, false) else ScanResult(emptyList(), true)
    }

    /**
     * Returns false when the provider gives no cursor for a folder, which it does for a folder it
     * cannot read.
     */
    private fun scanChildren(
        treeUri: Uri,
        parentDocumentId: String,
        includeSubfolders: Boolean,
        photos: MutableList<ScannedPhoto>
    ): Boolean {
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentDocumentId)
        val cursor = context.contentResolver.query(childrenUri, PROJECTION, null, null, null, null) ?: return false
        cursor.use {
            while (it.moveToNext()) {
                val documentId = it.getString(0)
                val mimeType = it.getString(2).orEmpty()
                if (mimeType == Document.MIME_TYPE_DIR) {
                    if (includeSubfolders && !scanChildren(treeUri, documentId, true, photos)) return false
                } else if (mimeType.startsWith("image/")) {
                    val lastModified = it.getLong(3)
                    photos += ScannedPhoto(
                        documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId),
                        displayName = it.getString(1).orEmpty(),
                        signature = "${it.getLong(4)}:$lastModified",
                        lastModified = lastModified
                    )
                }
            }
        }
        return true
    }

    private companion object {
        /** Read by position in scanChildren: id, name, MIME type, modified time, size. */
        val PROJECTION = arrayOf(
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_SIZE
        )
    }
}
