/*
 * Implements AppDatabase for Room by supplying the SQL that builds photos_ocr, its FTS4 index
 * photos_ocr_fts and watched_folders, checking an existing file against that schema, and handing
 * out the two DAOs. Room calls createAllTables on a fresh file, onValidateSchema on open, and the
 * pre- and post-migrate hooks around a migration. The invalidation tracker tells observers which
 * tables a write touched. The full-text index follows photos_ocr only through four triggers,
 * created on first build and again after a migration.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.FtsTableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first call to photoOcrDao() and then reused; Kotlin's default lazy is
   * synchronized, so threads racing on first access still share one instance.
   */
  private val _photoOcrDao: Lazy<PhotoOcrDao> = lazy {
    PhotoOcrDao_Impl(this)
  }


  /**
   * Same created-on-demand, one-per-database rule as the photo DAO, served by watchedFolderDao().
   */
  private val _watchedFolderDao: Lazy<WatchedFolderDao> = lazy {
    WatchedFolderDao_Impl(this)
  }


  override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 2 matches the @Database annotation on AppDatabase; the second string is the value
    // createAllTables writes into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "32600fde4e3add1f38b5dd986dd6e2ca", "91b7b067bab3df2137fcc6878ddd76e5") {
      // Order matters: photos_ocr must exist before the FTS table that names it as content, and
      // both before the triggers that link them; IF NOT EXISTS makes each statement a no-op on an
      // existing object.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `photos_ocr` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageUri` TEXT NOT NULL, `fileName` TEXT NOT NULL, `folderId` INTEGER NOT NULL, `sourceSignature` TEXT NOT NULL, `aspectRatio` REAL NOT NULL, `extractedText` TEXT NOT NULL, `userNotes` TEXT NOT NULL, `textBlocksJson` TEXT NOT NULL, `wordCount` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `ocrStatus` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `indexedAt` INTEGER)")
        // A second row carrying an imageUri already stored violates this index, so there is at
        // most one row per image URI.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_photos_ocr_imageUri` ON `photos_ocr` (`imageUri`)")
        // These three indexes are not unique, so many photos may share a folder, a status or a
        // timestamp.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_photos_ocr_folderId` ON `photos_ocr` (`folderId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_photos_ocr_ocrStatus` ON `photos_ocr` (`ocrStatus`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_photos_ocr_lastModified` ON `photos_ocr` (`lastModified`)")
        // External-content FTS4 keeps only the word index for extractedText and userNotes and
        // reads the text from photos_ocr, matching docid to the photos_ocr rowid.
        connection.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `photos_ocr_fts` USING FTS4(`extractedText` TEXT NOT NULL, `userNotes` TEXT NOT NULL, tokenize=unicode61, content=`photos_ocr`)")
        // The deletes run BEFORE the change because FTS4 reads the old text from photos_ocr to
        // find which tokens to remove. Example: editing userNotes on row 7 drops docid 7 first,
        // then the AFTER UPDATE trigger re-adds docid 7 with the new text.
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_photos_ocr_fts_BEFORE_UPDATE BEFORE UPDATE ON `photos_ocr` BEGIN DELETE FROM `photos_ocr_fts` WHERE `docid`=OLD.`rowid`; END")
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_photos_ocr_fts_BEFORE_DELETE BEFORE DELETE ON `photos_ocr` BEGIN DELETE FROM `photos_ocr_fts` WHERE `docid`=OLD.`rowid`; END")
        // Not limited to particular columns, so any update reindexes the row even if neither
        // indexed column changed.
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_photos_ocr_fts_AFTER_UPDATE AFTER UPDATE ON `photos_ocr` BEGIN INSERT INTO `photos_ocr_fts`(`docid`, `extractedText`, `userNotes`) VALUES (NEW.`rowid`, NEW.`extractedText`, NEW.`userNotes`); END")
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_photos_ocr_fts_AFTER_INSERT AFTER INSERT ON `photos_ocr` BEGIN INSERT INTO `photos_ocr_fts`(`docid`, `extractedText`, `userNotes`) VALUES (NEW.`rowid`, NEW.`extractedText`, NEW.`userNotes`); END")
        // photos_ocr.folderId is not declared as a foreign key to this id, so SQLite removes no
        // photos when a folder row is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watched_folders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `treeUri` TEXT NOT NULL, `displayName` TEXT NOT NULL, `isAutoImportEnabled` INTEGER NOT NULL, `includeSubfolders` INTEGER NOT NULL, `hasPermissionError` INTEGER NOT NULL, `lastSyncedAt` INTEGER, `lastImportedCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_watched_folders_treeUri` ON `watched_folders` (`treeUri`)")
        // Holds the schema identity Room compares on later opens to spot a file built from another
        // schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '32600fde4e3add1f38b5dd986dd6e2ca')")
      }

      // Dropping photos_ocr also drops its attached triggers, so none fire against the already
      // missing FTS table.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `photos_ocr`")
        connection.execSQL("DROP TABLE IF EXISTS `photos_ocr_fts`")
        connection.execSQL("DROP TABLE IF EXISTS `watched_folders`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Without this tracking setup, queries that observe tables would not refresh after writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes the sync triggers first, so statements that copy or rebuild photos_ocr during a
      // migration write nothing into the index mid-change.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Restores the triggers dropped in onPreMigrate; the SQL must stay identical to
      // createAllTables so migrated and fresh files index alike.
      public override fun onPostMigrate(connection: SQLiteConnection) {
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_photos_ocr_fts_BEFORE_UPDATE BEFORE UPDATE ON `photos_ocr` BEGIN DELETE FROM `photos_ocr_fts` WHERE `docid`=OLD.`rowid`; END")
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_photos_ocr_fts_BEFORE_DELETE BEFORE DELETE ON `photos_ocr` BEGIN DELETE FROM `photos_ocr_fts` WHERE `docid`=OLD.`rowid`; END")
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_photos_ocr_fts_AFTER_UPDATE AFTER UPDATE ON `photos_ocr` BEGIN INSERT INTO `photos_ocr_fts`(`docid`, `extractedText`, `userNotes`) VALUES (NEW.`rowid`, NEW.`extractedText`, NEW.`userNotes`); END")
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_photos_ocr_fts_AFTER_INSERT AFTER INSERT ON `photos_ocr` BEGIN INSERT INTO `photos_ocr_fts`(`docid`, `extractedText`, `userNotes`) VALUES (NEW.`rowid`, NEW.`extractedText`, NEW.`userNotes`); END")
      }

      // Checks photos_ocr, then photos_ocr_fts, then watched_folders, stopping at the first
      // mismatch with an Expected/Found message; success only when all three match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsPhotosOcr: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, SQL type, not-null flag, primary key position (1 for id, 0
        // otherwise) and no default; indexedAt alone gets false because its column allows NULL.
        _columnsPhotosOcr.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsPhotosOcr.put("imageUri", TableInfo.Column("imageUri", "TEXT", true, 0, null, 1))
        _columnsPhotosOcr.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, 1))
        _columnsPhotosOcr.put("folderId", TableInfo.Column("folderId", "INTEGER", true, 0, null, 1))
        _columnsPhotosOcr.put("sourceSignature", TableInfo.Column("sourceSignature", "TEXT", true,
            0, null, 1))
        _columnsPhotosOcr.put("aspectRatio", TableInfo.Column("aspectRatio", "REAL", true, 0, null,
            1))
        _columnsPhotosOcr.put("extractedText", TableInfo.Column("extractedText", "TEXT", true, 0,
            null, 1))
        _columnsPhotosOcr.put("userNotes", TableInfo.Column("userNotes", "TEXT", true, 0, null, 1))
        _columnsPhotosOcr.put("textBlocksJson", TableInfo.Column("textBlocksJson", "TEXT", true, 0,
            null, 1))
        _columnsPhotosOcr.put("wordCount", TableInfo.Column("wordCount", "INTEGER", true, 0, null,
            1))
        _columnsPhotosOcr.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1))
        _columnsPhotosOcr.put("ocrStatus", TableInfo.Column("ocrStatus", "TEXT", true, 0, null, 1))
        _columnsPhotosOcr.put("lastModified", TableInfo.Column("lastModified", "INTEGER", true, 0,
            null, 1))
        _columnsPhotosOcr.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            1))
        _columnsPhotosOcr.put("indexedAt", TableInfo.Column("indexedAt", "INTEGER", false, 0, null,
            1))
        // No foreign keys are expected, and indexes must match by name, uniqueness, column and ASC
        // order, so renaming one in the SQL alone fails validation.
        val _foreignKeysPhotosOcr: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPhotosOcr: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPhotosOcr.add(TableInfo.Index("index_photos_ocr_imageUri", true,
            listOf("imageUri"), listOf("ASC")))
        _indicesPhotosOcr.add(TableInfo.Index("index_photos_ocr_folderId", false,
            listOf("folderId"), listOf("ASC")))
        _indicesPhotosOcr.add(TableInfo.Index("index_photos_ocr_ocrStatus", false,
            listOf("ocrStatus"), listOf("ASC")))
        _indicesPhotosOcr.add(TableInfo.Index("index_photos_ocr_lastModified", false,
            listOf("lastModified"), listOf("ASC")))
        val _infoPhotosOcr: TableInfo = TableInfo("photos_ocr", _columnsPhotosOcr,
            _foreignKeysPhotosOcr, _indicesPhotosOcr)
        val _existingPhotosOcr: TableInfo = TableInfo.read(connection, "photos_ocr")
        if (!_infoPhotosOcr.equals(_existingPhotosOcr)) {
          return ValidationResult(false, """
              |photos_ocr(com.example.data.local.PhotoOcrEntity).
              | Expected:
              |""".trimMargin() + _infoPhotosOcr + """
              |
              | Found:
              |""".trimMargin() + _existingPhotosOcr)
        }
        // The FTS table is checked by column names and the options in its CREATE text, which must
        // stay in step with createAllTables.
        val _columnsPhotosOcrFts: MutableSet<String> = mutableSetOf()
        _columnsPhotosOcrFts.add("extractedText")
        _columnsPhotosOcrFts.add("userNotes")
        val _infoPhotosOcrFts: FtsTableInfo = FtsTableInfo("photos_ocr_fts", _columnsPhotosOcrFts,
            """CREATE VIRTUAL TABLE IF NOT EXISTS `photos_ocr_fts` USING FTS4(`extractedText` TEXT NOT NULL, `userNotes` TEXT NOT NULL, tokenize=unicode61, content=`photos_ocr`)""")
        val _existingPhotosOcrFts: FtsTableInfo = FtsTableInfo.read(connection, "photos_ocr_fts")
        if (!_infoPhotosOcrFts.equals(_existingPhotosOcrFts)) {
          return ValidationResult(false, """
              |photos_ocr_fts(com.example.data.local.PhotoOcrFts).
              | Expected:
              |""".trimMargin() + _infoPhotosOcrFts + """
              |
              | Found:
              |""".trimMargin() + _existingPhotosOcrFts)
        }
        // lastSyncedAt is this table's one nullable column, matching its CREATE statement.
        val _columnsWatchedFolders: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchedFolders.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsWatchedFolders.put("treeUri", TableInfo.Column("treeUri", "TEXT", true, 0, null, 1))
        _columnsWatchedFolders.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0,
            null, 1))
        _columnsWatchedFolders.put("isAutoImportEnabled", TableInfo.Column("isAutoImportEnabled",
            "INTEGER", true, 0, null, 1))
        _columnsWatchedFolders.put("includeSubfolders", TableInfo.Column("includeSubfolders",
            "INTEGER", true, 0, null, 1))
        _columnsWatchedFolders.put("hasPermissionError", TableInfo.Column("hasPermissionError",
            "INTEGER", true, 0, null, 1))
        _columnsWatchedFolders.put("lastSyncedAt", TableInfo.Column("lastSyncedAt", "INTEGER",
            false, 0, null, 1))
        _columnsWatchedFolders.put("lastImportedCount", TableInfo.Column("lastImportedCount",
            "INTEGER", true, 0, null, 1))
        _columnsWatchedFolders.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysWatchedFolders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchedFolders: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWatchedFolders.add(TableInfo.Index("index_watched_folders_treeUri", true,
            listOf("treeUri"), listOf("ASC")))
        val _infoWatchedFolders: TableInfo = TableInfo("watched_folders", _columnsWatchedFolders,
            _foreignKeysWatchedFolders, _indicesWatchedFolders)
        val _existingWatchedFolders: TableInfo = TableInfo.read(connection, "watched_folders")
        if (!_infoWatchedFolders.equals(_existingWatchedFolders)) {
          return ValidationResult(false, """
              |watched_folders(com.example.data.local.WatchedFolderEntity).
              | Expected:
              |""".trimMargin() + _infoWatchedFolders + """
              |
              | Found:
              |""".trimMargin() + _existingWatchedFolders)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Mapping photos_ocr_fts to photos_ocr means writes to photos_ocr invalidate queries that read
   * the FTS table; no views exist to track.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    _shadowTablesMap.put("photos_ocr_fts", "photos_ocr")
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "photos_ocr", "photos_ocr_fts",
        "watched_folders")
  }

  /**
   * The false flag matches a schema with no foreign keys.
   */
  public override fun clearAllTables() {
    super.performClear(false, "photos_ocr", "photos_ocr_fts", "watched_folders")
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PhotoOcrDao::class, PhotoOcrDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchedFolderDao::class, WatchedFolderDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty, as is the auto-migration list below, so a version change without a manual migration
   * falls to the destructive fallback in AppDatabase.getInstance.
   */
  public override
      fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _result: MutableList<Migration> = mutableListOf()
    return _result
  }

  /**
   * Each call returns the DAO cached by its lazy field, so repeated calls yield the same object.
   */
  public override fun photoOcrDao(): PhotoOcrDao = _photoOcrDao.value

  public override fun watchedFolderDao(): WatchedFolderDao = _watchedFolderDao.value
}
