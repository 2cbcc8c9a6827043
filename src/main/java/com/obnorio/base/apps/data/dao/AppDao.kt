/*
 * Room queries over the apps table: single-row reads by rank or at random, ten-row slices, lookups
 * by id or uri, row counts, inserts that replace on conflict, and counter updates.
 */
package com.obnorio.base.apps.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.obnorio.base.apps.data.entity.AppEntity

@Dao
interface AppDao {

    @Query("SELECT * FROM apps ORDER BY rank ASC LIMIT 1")
    fun getFirst(): AppEntity

    /**
     * Returns a row picked at random.
     */
    @Query("SELECT * FROM apps ORDER BY RANDOM() LIMIT 1")
    fun getRandom(): AppEntity

    /**
     * page is used directly as the row offset, so page 10 skips the first ten rank-ordered rows
     * and returns rows 11 to 20.
     */
    @Query("SELECT * FROM apps ORDER BY rank LIMIT 10 OFFSET :page")
    fun getPage(page: Int): List<AppEntity>

    @Query("SELECT * FROM apps WHERE appId = :id")
    fun getById(id: String): AppEntity

    @Query("SELECT * FROM apps WHERE uri = :uri")
    fun getByUri(uri: String): AppEntity

    @Query("SELECT COUNT(*) FROM apps")
    fun size(): Int

    @Query("SELECT COUNT(*) FROM apps")
    fun count(): Int

    /**
     * REPLACE overwrites any row with the same appId, so reseeding does not fail on duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(app: AppEntity)

    @Query("DELETE FROM apps")
    fun deleteAll()

    /**
     * Sets only downloads, while updateCounts sets downloads and clicks together.
     */
    @Query("UPDATE apps SET downloads = :count WHERE appId = :id")
    fun updateCount(id: String, count: Int)

    @Query("UPDATE apps SET downloads = :downloads, clicks = :clicks WHERE appId = :id")
    fun updateCounts(id: String, downloads: Int, clicks: Int)
}
