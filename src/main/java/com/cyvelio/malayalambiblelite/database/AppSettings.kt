package com.cyvelio.malayalambiblelite.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The single settings row: reading style, and the ad-free period (adStatus 0, adDate in epoch ms). */
@Entity
data class AppSettings(
    @PrimaryKey var id: Int = 1,
    var fontSpacing: Int? = 0,
    var fontStyle: String? = "font1",
    var lineSpacing: Int? = 4,
    var parallelReading: Int? = 0,
    var fontColor: String? = "#000000",
    var fontSize: String? = "18",
    var pageStyle: Int? = 1,
    var adStatus: Int? = 1,
    var adDate: String? = ""
)
