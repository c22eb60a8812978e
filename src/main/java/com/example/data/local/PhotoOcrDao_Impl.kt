/*
 * Maps rows of the photos_ocr table to and from PhotoOcrEntity for the PhotoOcrDao interface, and
 * runs the counting and full-text queries over that table. Reads either return Flows, which re-run
 * their query whenever a listed table changes, or are suspend one-shot reads on a read-only
 * connection. Every write runs through performSuspending as a transaction, so each Flow re-emits
 * once that write commits. The SQL strings, the bind order and the PhotoOcrEntity constructor
 * order all encode one fixed column layout. A change to a column must be made in every one of them
 * together.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class PhotoOcrDao_Impl(
  __db: RoomDatabase,
) : PhotoOcrDao {
  /**
   * Database handle passed to every performSuspending and createFlow call; each query takes its
   * connection from here, and no statement is held between calls.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertPhoto, so the INSERT text and the binding logic live in
   * one place.
   */
  private val __insertAdapterOfPhotoOcrEntity: EntityInsertAdapter<PhotoOcrEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPhotoOcrEntity = object : EntityInsertAdapter<PhotoOcrEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any other id is
      // written as given. OR REPLACE deletes a row that conflicts on a key before inserting.
      // Example: an entity with id 0 adds a new row, while an entity with id 7 overwrites row 7 if
      // it exists.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `photos_ocr` (`id`,`imageUri`,`fileName`,`folderId`,`sourceSignature`,`aspectRatio`,`extractedText`,`userNotes`,`textBlocksJson`,`wordCount`,`isPinned`,`ocrStatus`,`lastModified`,`createdAt`,`indexedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions 1 to 15 must follow the column list in createQuery exactly; moving one
      // column without the other writes values into the wrong fields.
      protected override fun bind(statement: SQLiteStatement, entity: PhotoOcrEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.imageUri)
        statement.bindText(3, entity.fileName)
        statement.bindLong(4, entity.folderId)
        statement.bindText(5, entity.sourceSignature)
        // The Float is widened to Double because SQLiteStatement binds only doubles for REAL
        // values; reads narrow it back with toFloat().
        statement.bindDouble(6, entity.aspectRatio.toDouble())
        statement.bindText(7, entity.extractedText)
        statement.bindText(8, entity.userNotes)
        statement.bindText(9, entity.textBlocksJson)
        statement.bindLong(10, entity.wordCount.toLong())
        // Booleans are stored as INTEGER 1 or 0, and the read paths treat any nonzero value as
        // true.
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindText(12, entity.ocrStatus)
        statement.bindLong(13, entity.lastModified)
        statement.bindLong(14, entity.createdAt)
        // indexedAt is the only nullable field written here; a null is bound as SQL NULL, so the
        // column itself must permit NULL.
        val _tmpIndexedAt: Long? = entity.indexedAt
        if (_tmpIndexedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpIndexedAt)
        }
      }
    }
  }

  /**
   * Runs on a writer connection inside a transaction and returns the rowid of the inserted row.
   * When REPLACE fires on an existing id, that same id comes back.
   */
  public override suspend fun insertPhoto(entity: PhotoOcrEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPhotoOcrEntity.insertAndReturnId(_connection, entity)
    _result
  }

  /**
   * Emits the full table once on collection and again after each committed change to photos_ocr.
   * Each emission is a freshly built list.
   */
  public override fun observeAllPhotos(): Flow<List<PhotoOcrEntity>> {
    // Pinned rows come first, then rows with newer lastModified, and createdAt breaks ties.
    // Example: a pinned photo older than every other photo still appears at the top.
    val _sql: String = "SELECT * FROM photos_ocr ORDER BY isPinned DESC, lastModified DESC, createdAt DESC"
    // The table array sets which invalidations re-run this query; a query reading another table
    // would need that table added here to refresh.
    return createFlow(__db, false, arrayOf("photos_ocr")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because SELECT * leaves their order to the table schema;
        // getColumnIndexOrThrow fails at once if a column named here is absent.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfSourceSignature: Int = getColumnIndexOrThrow(_stmt, "sourceSignature")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extractedText")
        val _columnIndexOfUserNotes: Int = getColumnIndexOrThrow(_stmt, "userNotes")
        val _columnIndexOfTextBlocksJson: Int = getColumnIndexOrThrow(_stmt, "textBlocksJson")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfOcrStatus: Int = getColumnIndexOrThrow(_stmt, "ocrStatus")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "lastModified")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIndexedAt: Int = getColumnIndexOrThrow(_stmt, "indexedAt")
        val _result: MutableList<PhotoOcrEntity> = mutableListOf()
        // step() advances one row at a time and returns false after the last one; with no rows,
        // the result is an empty list, never null.
        while (_stmt.step()) {
          val _item: PhotoOcrEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageUri: String
          _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          val _tmpSourceSignature: String
          _tmpSourceSignature = _stmt.getText(_columnIndexOfSourceSignature)
          val _tmpAspectRatio: Float
          // The REAL value comes back as Double and is narrowed to Float, matching the widening on
          // insert.
          _tmpAspectRatio = _stmt.getDouble(_columnIndexOfAspectRatio).toFloat()
          val _tmpExtractedText: String
          _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          val _tmpUserNotes: String
          _tmpUserNotes = _stmt.getText(_columnIndexOfUserNotes)
          val _tmpTextBlocksJson: String
          _tmpTextBlocksJson = _stmt.getText(_columnIndexOfTextBlocksJson)
          val _tmpWordCount: Int
          // wordCount is read as a 64-bit value and cut to Int, so a stored count above
          // Int.MAX_VALUE wraps instead of failing.
          _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          // Any nonzero stored value maps to true, not only 1.
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpOcrStatus: String
          _tmpOcrStatus = _stmt.getText(_columnIndexOfOcrStatus)
          val _tmpLastModified: Long
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // isNull is checked first because indexedAt may be NULL; reading it with getLong alone
          // would give 0 rather than null.
          val _tmpIndexedAt: Long?
          if (_stmt.isNull(_columnIndexOfIndexedAt)) {
            _tmpIndexedAt = null
          } else {
            _tmpIndexedAt = _stmt.getLong(_columnIndexOfIndexedAt)
          }
          // Arguments are positional and must match the PhotoOcrEntity constructor order; the same
          // order is repeated in every row-mapping block below.
          _item = PhotoOcrEntity(_tmpId,_tmpImageUri,_tmpFileName,_tmpFolderId,_tmpSourceSignature,_tmpAspectRatio,_tmpExtractedText,_tmpUserNotes,_tmpTextBlocksJson,_tmpWordCount,_tmpIsPinned,_tmpOcrStatus,_tmpLastModified,_tmpCreatedAt,_tmpIndexedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The finally block closes the statement whether mapping succeeds or throws, so a missing
        // column does not leak the prepared statement.
        _stmt.close()
      }
    }
  }

  /**
   * Joins photos_ocr to photos_ocr_fts on rowid and keeps the rows whose FTS entry matches
   * ftsQuery. The string is passed to MATCH as-is, so FTS query syntax applies, and a malformed
   * query makes the statement fail when it is stepped, not when it is bound.
   */
  public override fun observeFtsSearch(ftsQuery: String): Flow<List<PhotoOcrEntity>> {
    // The JOIN relies on the FTS table's rowid equalling photos_ocr.id; rows missing from
    // photos_ocr_fts never appear here, whatever their text.
    val _sql: String = """
        |
        |    SELECT photos_ocr.* FROM photos_ocr
        |    JOIN photos_ocr_fts ON photos_ocr.id = photos_ocr_fts.rowid
        |    WHERE photos_ocr_fts MATCH ?
        |    ORDER BY photos_ocr.isPinned DESC, photos_ocr.lastModified DESC, photos_ocr.createdAt DESC
        |    
        """.trimMargin()
    // Both tables are watched, so the result refreshes when either the base rows or the FTS index
    // change.
    return createFlow(__db, false, arrayOf("photos_ocr", "photos_ocr_fts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding happens inside the lambda, so each re-run of the Flow binds the same ftsQuery
        // again on a newly prepared statement.
        _stmt.bindText(_argIndex, ftsQuery)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfSourceSignature: Int = getColumnIndexOrThrow(_stmt, "sourceSignature")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extractedText")
        val _columnIndexOfUserNotes: Int = getColumnIndexOrThrow(_stmt, "userNotes")
        val _columnIndexOfTextBlocksJson: Int = getColumnIndexOrThrow(_stmt, "textBlocksJson")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfOcrStatus: Int = getColumnIndexOrThrow(_stmt, "ocrStatus")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "lastModified")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIndexedAt: Int = getColumnIndexOrThrow(_stmt, "indexedAt")
        val _result: MutableList<PhotoOcrEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhotoOcrEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageUri: String
          _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          val _tmpSourceSignature: String
          _tmpSourceSignature = _stmt.getText(_columnIndexOfSourceSignature)
          val _tmpAspectRatio: Float
          _tmpAspectRatio = _stmt.getDouble(_columnIndexOfAspectRatio).toFloat()
          val _tmpExtractedText: String
          _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          val _tmpUserNotes: String
          _tmpUserNotes = _stmt.getText(_columnIndexOfUserNotes)
          val _tmpTextBlocksJson: String
          _tmpTextBlocksJson = _stmt.getText(_columnIndexOfTextBlocksJson)
          val _tmpWordCount: Int
          _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpOcrStatus: String
          _tmpOcrStatus = _stmt.getText(_columnIndexOfOcrStatus)
          val _tmpLastModified: Long
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIndexedAt: Long?
          if (_stmt.isNull(_columnIndexOfIndexedAt)) {
            _tmpIndexedAt = null
          } else {
            _tmpIndexedAt = _stmt.getLong(_columnIndexOfIndexedAt)
          }
          _item = PhotoOcrEntity(_tmpId,_tmpImageUri,_tmpFileName,_tmpFolderId,_tmpSourceSignature,_tmpAspectRatio,_tmpExtractedText,_tmpUserNotes,_tmpTextBlocksJson,_tmpWordCount,_tmpIsPinned,_tmpOcrStatus,_tmpLastModified,_tmpCreatedAt,_tmpIndexedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits null while no row has this id and switches to the entity once one is inserted, because
   * the query re-runs on each change to photos_ocr.
   */
  public override fun observePhotoById(id: Long): Flow<PhotoOcrEntity?> {
    val _sql: String = "SELECT * FROM photos_ocr WHERE id = ?"
    return createFlow(__db, false, arrayOf("photos_ocr")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfSourceSignature: Int = getColumnIndexOrThrow(_stmt, "sourceSignature")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extractedText")
        val _columnIndexOfUserNotes: Int = getColumnIndexOrThrow(_stmt, "userNotes")
        val _columnIndexOfTextBlocksJson: Int = getColumnIndexOrThrow(_stmt, "textBlocksJson")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfOcrStatus: Int = getColumnIndexOrThrow(_stmt, "ocrStatus")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "lastModified")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIndexedAt: Int = getColumnIndexOrThrow(_stmt, "indexedAt")
        // A single step() suffices because id selects at most one row; an empty result yields
        // null, not an error.
        val _result: PhotoOcrEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageUri: String
          _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          val _tmpSourceSignature: String
          _tmpSourceSignature = _stmt.getText(_columnIndexOfSourceSignature)
          val _tmpAspectRatio: Float
          _tmpAspectRatio = _stmt.getDouble(_columnIndexOfAspectRatio).toFloat()
          val _tmpExtractedText: String
          _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          val _tmpUserNotes: String
          _tmpUserNotes = _stmt.getText(_columnIndexOfUserNotes)
          val _tmpTextBlocksJson: String
          _tmpTextBlocksJson = _stmt.getText(_columnIndexOfTextBlocksJson)
          val _tmpWordCount: Int
          _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpOcrStatus: String
          _tmpOcrStatus = _stmt.getText(_columnIndexOfOcrStatus)
          val _tmpLastModified: Long
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIndexedAt: Long?
          if (_stmt.isNull(_columnIndexOfIndexedAt)) {
            _tmpIndexedAt = null
          } else {
            _tmpIndexedAt = _stmt.getLong(_columnIndexOfIndexedAt)
          }
          _result = PhotoOcrEntity(_tmpId,_tmpImageUri,_tmpFileName,_tmpFolderId,_tmpSourceSignature,_tmpAspectRatio,_tmpExtractedText,_tmpUserNotes,_tmpTextBlocksJson,_tmpWordCount,_tmpIsPinned,_tmpOcrStatus,_tmpLastModified,_tmpCreatedAt,_tmpIndexedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query as observePhotoById but run once on a read-only connection; returns null when the
   * id is absent.
   */
  public override suspend fun getPhotoById(id: Long): PhotoOcrEntity? {
    val _sql: String = "SELECT * FROM photos_ocr WHERE id = ?"
    // The flags ask for a read-only connection with no transaction, which fits a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfSourceSignature: Int = getColumnIndexOrThrow(_stmt, "sourceSignature")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extractedText")
        val _columnIndexOfUserNotes: Int = getColumnIndexOrThrow(_stmt, "userNotes")
        val _columnIndexOfTextBlocksJson: Int = getColumnIndexOrThrow(_stmt, "textBlocksJson")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfOcrStatus: Int = getColumnIndexOrThrow(_stmt, "ocrStatus")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "lastModified")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIndexedAt: Int = getColumnIndexOrThrow(_stmt, "indexedAt")
        val _result: PhotoOcrEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageUri: String
          _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          val _tmpSourceSignature: String
          _tmpSourceSignature = _stmt.getText(_columnIndexOfSourceSignature)
          val _tmpAspectRatio: Float
          _tmpAspectRatio = _stmt.getDouble(_columnIndexOfAspectRatio).toFloat()
          val _tmpExtractedText: String
          _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          val _tmpUserNotes: String
          _tmpUserNotes = _stmt.getText(_columnIndexOfUserNotes)
          val _tmpTextBlocksJson: String
          _tmpTextBlocksJson = _stmt.getText(_columnIndexOfTextBlocksJson)
          val _tmpWordCount: Int
          _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpOcrStatus: String
          _tmpOcrStatus = _stmt.getText(_columnIndexOfOcrStatus)
          val _tmpLastModified: Long
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIndexedAt: Long?
          if (_stmt.isNull(_columnIndexOfIndexedAt)) {
            _tmpIndexedAt = null
          } else {
            _tmpIndexedAt = _stmt.getLong(_columnIndexOfIndexedAt)
          }
          _result = PhotoOcrEntity(_tmpId,_tmpImageUri,_tmpFileName,_tmpFolderId,_tmpSourceSignature,_tmpAspectRatio,_tmpExtractedText,_tmpUserNotes,_tmpTextBlocksJson,_tmpWordCount,_tmpIsPinned,_tmpOcrStatus,_tmpLastModified,_tmpCreatedAt,_tmpIndexedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row with this folderId, or an empty list when there are none.
   */
  public override suspend fun getPhotosForFolder(folderId: Long): List<PhotoOcrEntity> {
    // With no ORDER BY, the row order is whatever SQLite produces, so callers must not rely on it.
    val _sql: String = "SELECT * FROM photos_ocr WHERE folderId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, folderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfSourceSignature: Int = getColumnIndexOrThrow(_stmt, "sourceSignature")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extractedText")
        val _columnIndexOfUserNotes: Int = getColumnIndexOrThrow(_stmt, "userNotes")
        val _columnIndexOfTextBlocksJson: Int = getColumnIndexOrThrow(_stmt, "textBlocksJson")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfOcrStatus: Int = getColumnIndexOrThrow(_stmt, "ocrStatus")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "lastModified")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIndexedAt: Int = getColumnIndexOrThrow(_stmt, "indexedAt")
        val _result: MutableList<PhotoOcrEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhotoOcrEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageUri: String
          _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          val _tmpSourceSignature: String
          _tmpSourceSignature = _stmt.getText(_columnIndexOfSourceSignature)
          val _tmpAspectRatio: Float
          _tmpAspectRatio = _stmt.getDouble(_columnIndexOfAspectRatio).toFloat()
          val _tmpExtractedText: String
          _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          val _tmpUserNotes: String
          _tmpUserNotes = _stmt.getText(_columnIndexOfUserNotes)
          val _tmpTextBlocksJson: String
          _tmpTextBlocksJson = _stmt.getText(_columnIndexOfTextBlocksJson)
          val _tmpWordCount: Int
          _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpOcrStatus: String
          _tmpOcrStatus = _stmt.getText(_columnIndexOfOcrStatus)
          val _tmpLastModified: Long
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIndexedAt: Long?
          if (_stmt.isNull(_columnIndexOfIndexedAt)) {
            _tmpIndexedAt = null
          } else {
            _tmpIndexedAt = _stmt.getLong(_columnIndexOfIndexedAt)
          }
          _item = PhotoOcrEntity(_tmpId,_tmpImageUri,_tmpFileName,_tmpFolderId,_tmpSourceSignature,_tmpAspectRatio,_tmpExtractedText,_tmpUserNotes,_tmpTextBlocksJson,_tmpWordCount,_tmpIsPinned,_tmpOcrStatus,_tmpLastModified,_tmpCreatedAt,_tmpIndexedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Produces one DbIndexStats per change to photos_ocr, holding the row count, the number of rows
   * counted as indexed, and the summed word count.
   */
  public override fun observeIndexStats(): Flow<DbIndexStats> {
    // An aggregate without GROUP BY always yields exactly one row. On an empty table SUM gives
    // NULL, which COALESCE turns into 0. Example: three rows with statuses COMPLETED, NO_TEXT and
    // PENDING and word counts 10, 0 and 5 give totalPhotos 3, indexedPhotos 2 and totalWords 15.
    val _sql: String = """
        |
        |    SELECT COUNT(*) AS totalPhotos,
        |           COALESCE(SUM(CASE WHEN ocrStatus IN ('COMPLETED', 'NO_TEXT') THEN 1 ELSE 0 END), 0) AS indexedPhotos,
        |           COALESCE(SUM(wordCount), 0) AS totalWords
        |    FROM photos_ocr
        |    
        """.trimMargin()
    // Reads only photos_ocr, so changes to the FTS table alone do not trigger a new emission.
    return createFlow(__db, false, arrayOf("photos_ocr")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: DbIndexStats
        // Columns are read by position 0, 1 and 2, following the order of the SELECT list, not by
        // alias.
        if (_stmt.step()) {
          val _tmpTotalPhotos: Int
          _tmpTotalPhotos = _stmt.getLong(0).toInt()
          val _tmpIndexedPhotos: Int
          _tmpIndexedPhotos = _stmt.getLong(1).toInt()
          val _tmpTotalWords: Int
          // The summed word count is cut to Int, so a total past Int.MAX_VALUE wraps.
          _tmpTotalWords = _stmt.getLong(2).toInt()
          _result = DbIndexStats(_tmpTotalPhotos,_tmpIndexedPhotos,_tmpTotalWords)
        } else {
          // Throws IllegalStateException into the Flow's collector if the query ever yields no
          // row.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.example.`data`.local.DbIndexStats>.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows still waiting for OCR or in progress, and re-emits on every change to photos_ocr.
   */
  public override fun observePendingCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM photos_ocr WHERE ocrStatus IN ('PENDING', 'INDEXING')"
    return createFlow(__db, false, arrayOf("photos_ocr")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns a single row even when nothing matches, giving 0 in that case.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Reached only if step() finds no row; it emits 0 instead of failing.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one FolderPhotoCount per distinct folderId present in the table. A folder with no photos
   * has no entry, not a zero count.
   */
  public override fun observeFolderPhotoCounts(): Flow<List<FolderPhotoCount>> {
    // Reading by position relies on folderId being column 0 and photoCount column 1 in this SELECT
    // list.
    val _sql: String = "SELECT folderId, COUNT(*) AS photoCount FROM photos_ocr GROUP BY folderId"
    return createFlow(__db, false, arrayOf("photos_ocr")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<FolderPhotoCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: FolderPhotoCount
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(0)
          val _tmpPhotoCount: Int
          _tmpPhotoCount = _stmt.getLong(1).toInt()
          _item = FolderPhotoCount(_tmpFolderId,_tmpPhotoCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the PENDING rows as a one-shot snapshot; rows in INDEXING or any other status are left
   * out.
   */
  public override suspend fun getPendingPhotos(): List<PhotoOcrEntity> {
    // Newest lastModified comes first; among equal lastModified values, older createdAt comes
    // first, the reverse of the tie-break used by the observe queries.
    val _sql: String = "SELECT * FROM photos_ocr WHERE ocrStatus = 'PENDING' ORDER BY lastModified DESC, createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfSourceSignature: Int = getColumnIndexOrThrow(_stmt, "sourceSignature")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extractedText")
        val _columnIndexOfUserNotes: Int = getColumnIndexOrThrow(_stmt, "userNotes")
        val _columnIndexOfTextBlocksJson: Int = getColumnIndexOrThrow(_stmt, "textBlocksJson")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfOcrStatus: Int = getColumnIndexOrThrow(_stmt, "ocrStatus")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "lastModified")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIndexedAt: Int = getColumnIndexOrThrow(_stmt, "indexedAt")
        val _result: MutableList<PhotoOcrEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhotoOcrEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageUri: String
          _tmpImageUri = _stmt.getText(_columnIndexOfImageUri)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          val _tmpSourceSignature: String
          _tmpSourceSignature = _stmt.getText(_columnIndexOfSourceSignature)
          val _tmpAspectRatio: Float
          _tmpAspectRatio = _stmt.getDouble(_columnIndexOfAspectRatio).toFloat()
          val _tmpExtractedText: String
          _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          val _tmpUserNotes: String
          _tmpUserNotes = _stmt.getText(_columnIndexOfUserNotes)
          val _tmpTextBlocksJson: String
          _tmpTextBlocksJson = _stmt.getText(_columnIndexOfTextBlocksJson)
          val _tmpWordCount: Int
          _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpOcrStatus: String
          _tmpOcrStatus = _stmt.getText(_columnIndexOfOcrStatus)
          val _tmpLastModified: Long
          _tmpLastModified = _stmt.getLong(_columnIndexOfLastModified)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIndexedAt: Long?
          if (_stmt.isNull(_columnIndexOfIndexedAt)) {
            _tmpIndexedAt = null
          } else {
            _tmpIndexedAt = _stmt.getLong(_columnIndexOfIndexedAt)
          }
          _item = PhotoOcrEntity(_tmpId,_tmpImageUri,_tmpFileName,_tmpFolderId,_tmpSourceSignature,_tmpAspectRatio,_tmpExtractedText,_tmpUserNotes,_tmpTextBlocksJson,_tmpWordCount,_tmpIsPinned,_tmpOcrStatus,_tmpLastModified,_tmpCreatedAt,_tmpIndexedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Updates the source fields of one row and sets ocrStatus back to PENDING so the row shows up in
   * getPendingPhotos again. extractedText, textBlocksJson, wordCount and indexedAt keep their old
   * values until a new result is written. An unknown id changes nothing and raises no error.
   */
  public override suspend fun markModifiedForReindex(
    id: Long,
    fileName: String,
    sourceSignature: String,
    aspectRatio: Float,
    lastModified: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |    UPDATE photos_ocr
        |    SET fileName = ?,
        |        sourceSignature = ?,
        |        aspectRatio = ?,
        |        lastModified = ?,
        |        ocrStatus = 'PENDING'
        |    WHERE id = ?
        |    
        """.trimMargin()
    // Bind positions 1 to 5 follow the ? order in the SQL, with id last because it sits in the
    // WHERE clause.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, fileName)
      _argIndex = 2
      _stmt.bindText(_argIndex, sourceSignature)
      _argIndex = 3
      _stmt.bindDouble(_argIndex, aspectRatio.toDouble())
      _argIndex = 4
      _stmt.bindLong(_argIndex, lastModified)
      _argIndex = 5
      _stmt.bindLong(_argIndex, id)
      // One step() runs the UPDATE; no rows are read and no changed-row count is returned.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes status unchecked, so any string is stored; the other queries in this class only test
   * for PENDING, INDEXING, COMPLETED and NO_TEXT.
   */
  public override suspend fun updateStatus(id: Long, status: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE photos_ocr SET ocrStatus = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Stores the text, block JSON, word count, status and indexedAt together in one statement, so
   * observers never see the text without its status. userNotes is left as it is.
   */
  public override suspend fun updateOcrResult(
    id: Long,
    extractedText: String,
    textBlocksJson: String,
    wordCount: Int,
    ocrStatus: String,
    indexedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |    UPDATE photos_ocr
        |    SET extractedText = ?,
        |        textBlocksJson = ?,
        |        wordCount = ?,
        |        ocrStatus = ?,
        |        indexedAt = ?
        |    WHERE id = ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, extractedText)
      _argIndex = 2
      _stmt.bindText(_argIndex, textBlocksJson)
      _argIndex = 3
      _stmt.bindLong(_argIndex, wordCount.toLong())
      _argIndex = 4
      _stmt.bindText(_argIndex, ocrStatus)
      _argIndex = 5
      _stmt.bindLong(_argIndex, indexedAt)
      _argIndex = 6
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same shape as updateOcrResult, but it writes userNotes where that writes textBlocksJson; the
   * existing textBlocksJson is kept, even if it no longer matches the new extractedText.
   */
  public override suspend fun updateManualText(
    id: Long,
    extractedText: String,
    userNotes: String,
    wordCount: Int,
    ocrStatus: String,
    indexedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |    UPDATE photos_ocr
        |    SET extractedText = ?,
        |        userNotes = ?,
        |        wordCount = ?,
        |        ocrStatus = ?,
        |        indexedAt = ?
        |    WHERE id = ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, extractedText)
      _argIndex = 2
      _stmt.bindText(_argIndex, userNotes)
      _argIndex = 3
      _stmt.bindLong(_argIndex, wordCount.toLong())
      _argIndex = 4
      _stmt.bindText(_argIndex, ocrStatus)
      _argIndex = 5
      _stmt.bindLong(_argIndex, indexedAt)
      _argIndex = 6
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only the pin flag, yet every ordered observe query re-emits, because the row moves in
   * the isPinned DESC ordering.
   */
  public override suspend fun updatePinned(id: Long, isPinned: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE photos_ocr SET isPinned = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Uses the same 1 or 0 encoding as the insert adapter.
      val _tmp: Int = if (isPinned) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Moves every INDEXING row back to PENDING in one statement. Example: two rows left in INDEXING
   * become PENDING, so getPendingPhotos returns them again and observePendingCount is unchanged.
   */
  public override suspend fun resetInterruptedIndexing(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE photos_ocr SET ocrStatus = 'PENDING' WHERE ocrStatus = 'INDEXING'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets every row to PENDING, with no WHERE clause, and returns how many rows the UPDATE touched.
   */
  public override suspend fun markAllPendingForReindex(): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE photos_ocr SET ocrStatus = 'PENDING'"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
      // Read on the same connection right after step(), so the count is for this UPDATE. Rows
      // already PENDING are counted too. Example: a table of 10 rows returns 10 whatever their
      // prior statuses.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every photo row for the folder in one statement; an unknown folderId deletes nothing.
   */
  public override suspend fun deleteByFolderId(folderId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM photos_ocr WHERE folderId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, folderId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The SQL is built before any connection is taken, because the number of placeholders depends on
   * ids.size.
   */
  public override suspend fun deleteByIds(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM photos_ocr WHERE id IN (")
    val _inputSize: Int = ids.size
    // Appends one ? per id, separated by commas. Example: three ids give "DELETE FROM photos_ocr
    // WHERE id IN (?,?,?)". An empty list leaves no placeholders, and the loop below binds
    // nothing.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds ids in list order to positions 1 to n; duplicates just bind the same value twice,
        // and that row is deleted once.
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because no column in these queries needs a custom type converter;
     * every value is bound and read as a SQLite primitive.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
