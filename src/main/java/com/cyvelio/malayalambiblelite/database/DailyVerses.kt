package com.cyvelio.malayalambiblelite.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The verse shown on a day of the month (1..31) when the daily verse can't be fetched. */
@Entity
data class DailyVerses(@PrimaryKey var day: Int = 0, var verse: String? = null, var chapter: String? = null)
