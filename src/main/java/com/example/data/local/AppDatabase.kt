/*
 * Declares the Room database over three entity tables at schema version 2 and hands out one shared
 * instance per process.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [PhotoOcrEntity::class, PhotoOcrFts::class, WatchedFolderEntity::class],
    version = 2,
    exportSchema = true,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun photoOcrDao(): PhotoOcrDao
    abstract fun watchedFolderDao(): WatchedFolderDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        /**
         * The second null check inside synchronized stops two racing first callers from building
         * two databases; with no migration path, the destructive fallback discards stored data.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "textlens_studio.db",
                )
                    .fallbackToDestructiveMigration(true)
                    .build()
                    .also { instance = it }
            }
    }
}
