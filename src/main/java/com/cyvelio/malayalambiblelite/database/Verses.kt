package com.cyvelio.malayalambiblelite.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/** One verse; id is the book's number (1..66), favorite and highlight are 1 when set. */
@Entity
data class Verses(
    @PrimaryKey(autoGenerate = true) var uid: Int = 0,
    var id: Int = 0,
    var chapterName: String? = null,
    var chapterNum: Int = 0,
    var verseNum: String? = null,
    var verse: String? = null,
    var favorite: Int? = null,
    var highlight: Int? = null
) : Serializable
