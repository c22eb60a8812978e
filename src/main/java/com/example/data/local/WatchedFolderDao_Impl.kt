/*
 * Implements WatchedFolderDao on Room's SQLite driver API. Each method prepares a statement on the
 * connection Room lends it, binds parameters by 1-based position, steps it and closes it.
 * performSuspending's two flags choose a read-only connection for the SELECTs and a write
 * transaction for the insert and the UPDATE and DELETE statements. observeAllFolders uses
 * createFlow instead, which re-runs its query when Room reports a change to watched_folders. Every
 * SELECT maps its rows through __readFolders, and booleans are stored as 1 or 0 integers.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the watched_folders table. Every statement is closed in a finally block, so a
 * failing step or column lookup still releases it.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class WatchedFolderDao_Impl(
  __db: RoomDatabase,
) : WatchedFolderDao {
  /**
   * Every query and the insert adapter run against this database. The init block copies the
   * constructor parameter of the same name into it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertFolder call. It holds the INSERT text and binds
   * one entity into it.
   */
  private val __insertAdapterOfWatchedFolderEntity: EntityInsertAdapter<WatchedFolderEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWatchedFolderEntity = object : EntityInsertAdapter<WatchedFolderEntity>() {
      // As in PhotoOcrDao_Impl, nullif(?, 0) lets SQLite assign the id of a new row. The unique
      // treeUri index makes OR REPLACE swap out a stored row for the same tree.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `watched_folders` (`id`,`treeUri`,`displayName`,`isAutoImportEnabled`,`includeSubfolders`,`hasPermissionError`,`lastSyncedAt`,`lastImportedCount`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Binds positions 1 to 9 in the order of the column list in createQuery, so a change on one
      // side must be matched on the other. Booleans become 1L or 0L, which __readFolders reads
      // back by comparing with 0.
      protected override fun bind(statement: SQLiteStatement, entity: WatchedFolderEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.treeUri)
        statement.bindText(3, entity.displayName)
        statement.bindLong(4, if (entity.isAutoImportEnabled) 1L else 0L)
        statement.bindLong(5, if (entity.includeSubfolders) 1L else 0L)
        statement.bindLong(6, if (entity.hasPermissionError) 1L else 0L)
        // A folder never synced keeps SQL NULL rather than 0.
        val _tmpLastSyncedAt: Long? = entity.lastSyncedAt
        if (_tmpLastSyncedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpLastSyncedAt)
        }
        // The Int count is widened to Long for binding, and __readFolders narrows it back with
        // toInt().
        statement.bindLong(8, entity.lastImportedCount.toLong())
        statement.bindLong(9, entity.createdAt)
      }
    }
  }

  /**
   * Runs in a write transaction and returns the row id of the row just written. A caller that
   * inserts with id 0 learns the id SQLite assigned from this value.
   */
  public override suspend fun insertFolder(folder: WatchedFolderEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWatchedFolderEntity.insertAndReturnId(_connection, folder)
  }

  /**
   * Emits the whole table again whenever watched_folders changes.
   */
  public override fun observeAllFolders(): Flow<List<WatchedFolderEntity>> {
    // No WHERE clause, so each emission holds every watched folder. Any insert, update or delete
    // below counts as a change to watched_folders and causes a fresh emission.
    val _sql: String = "SELECT * FROM watched_folders ORDER BY displayName ASC"
    // The false flag runs the query outside a transaction. The array names the tables whose
    // changes trigger a re-run.
    return createFlow(__db, false, arrayOf("watched_folders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readFolders(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has this treeUri. LIMIT 1 makes SQLite stop after the first match.
   */
  public override suspend fun getByTreeUri(treeUri: String): WatchedFolderEntity? {
    val _sql: String = "SELECT * FROM watched_folders WHERE treeUri = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, treeUri)
        __readFolders(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * firstOrNull gives the first row read, or null when no row has this id.
   */
  public override suspend fun getById(id: Long): WatchedFolderEntity? {
    val _sql: String = "SELECT * FROM watched_folders WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        __readFolders(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only rows stored with exactly 1 match. The insert adapter and setAutoImportEnabled write only
   * 1 or 0, so this agrees with the != 0 test in __readFolders. There is no ORDER BY, so rows come
   * back in whatever order SQLite reads them.
   */
  public override suspend fun getEnabledFolders(): List<WatchedFolderEntity> {
    val _sql: String = "SELECT * FROM watched_folders WHERE isAutoImportEnabled = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readFolders(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An id with no row updates nothing and raises no error, because the result of step is not
   * checked.
   */
  public override suspend fun setAutoImportEnabled(id: Long, enabled: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE watched_folders SET isAutoImportEnabled = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, if (enabled) 1L else 0L)
      _stmt.bindLong(2, id)
      // For an UPDATE, step executes the statement. Its Boolean result, which reports whether a
      // row came back, is ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun setIncludeSubfolders(id: Long, includeSubfolders: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE watched_folders SET includeSubfolders = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, if (includeSubfolders) 1L else 0L)
      _stmt.bindLong(2, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * All three results of a sync are written in one statement, so a reader sees either the old
   * values or the new ones, never a mix. After this call lastSyncedAt is never NULL again for the
   * row.
   */
  public override suspend fun updateSyncResult(
    id: Long,
    lastSyncedAt: Long,
    lastImportedCount: Int,
    hasPermissionError: Boolean,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE watched_folders SET lastSyncedAt = ?, lastImportedCount = ?, hasPermissionError = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, lastSyncedAt)
      _stmt.bindLong(2, lastImportedCount.toLong())
      _stmt.bindLong(3, if (hasPermissionError) 1L else 0L)
      _stmt.bindLong(4, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes the new display name and clears hasPermissionError in one statement. lastSyncedAt, the
   * import count and the toggles stay as they were.
   */
  public override suspend fun restoreFolderAccess(id: Long, displayName: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE watched_folders SET displayName = ?, hasPermissionError = 0 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, displayName)
      _stmt.bindLong(2, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deleting an id that has no row changes nothing and raises no error.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM watched_folders WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads every row of a SELECT * statement. Columns are found by name, and booleans read any
   * non-zero value as true, matching the 1/0 written above.
   */
  private fun __readFolders(_stmt: SQLiteStatement): List<WatchedFolderEntity> {
    // Each column index is looked up once, before the loop. SELECT * on this table supplies all
    // nine names.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTreeUri: Int = getColumnIndexOrThrow(_stmt, "treeUri")
    val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
    val _columnIndexOfIsAutoImportEnabled: Int = getColumnIndexOrThrow(_stmt, "isAutoImportEnabled")
    val _columnIndexOfIncludeSubfolders: Int = getColumnIndexOrThrow(_stmt, "includeSubfolders")
    val _columnIndexOfHasPermissionError: Int = getColumnIndexOrThrow(_stmt, "hasPermissionError")
    val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
    val _columnIndexOfLastImportedCount: Int = getColumnIndexOrThrow(_stmt, "lastImportedCount")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _result: MutableList<WatchedFolderEntity> = mutableListOf()
    // step returns true while a row is ready, so a query with no rows gives an empty list, not
    // null.
    while (_stmt.step()) {
      // isNull is tested first because getLong reads SQL NULL as 0, which would turn a folder that
      // was never synced into one synced at time 0.
      val _tmpLastSyncedAt: Long? = if (_stmt.isNull(_columnIndexOfLastSyncedAt)) null else _stmt.getLong(_columnIndexOfLastSyncedAt)
      _result.add(WatchedFolderEntity(
        _stmt.getLong(_columnIndexOfId),
        _stmt.getText(_columnIndexOfTreeUri),
        _stmt.getText(_columnIndexOfDisplayName),
        _stmt.getLong(_columnIndexOfIsAutoImportEnabled) != 0L,
        _stmt.getLong(_columnIndexOfIncludeSubfolders) != 0L,
        _stmt.getLong(_columnIndexOfHasPermissionError) != 0L,
        _tmpLastSyncedAt,
        _stmt.getLong(_columnIndexOfLastImportedCount).toInt(),
        _stmt.getLong(_columnIndexOfCreatedAt)))
    }
    return _result
  }

  /**
   * Returns an empty list because every column maps directly to a SQLite type (Long, String,
   * Boolean or Int), so no type converter is needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
