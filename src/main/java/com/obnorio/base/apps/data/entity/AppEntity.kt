/*
 * A Room row for one app, keyed by appId. The text columns start null until filled, and the
 * numeric counters start at zero.
 */
package com.obnorio.base.apps.data.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "apps")
class AppEntity {
    @PrimaryKey
    var appId: String = ""
    var name: String? = null
    var description: String? = null
    var uri: String? = null
    var icon: String? = null
    var cover: String? = null
    var summary: String? = null
    var rank: Int? = 0
    var downloads: Int? = 0
    var cpm: Int? = 0
    var clicks: Int? = 0
    var category: String? = null
    var enabled: Int? = 0
}
