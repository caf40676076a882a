package com.cyvelio.malayalambiblelite.network

/** status is "success" when the server has a verse for the date. */
class DailyVerseResponse(var status: String? = null, var data: DailyVerseData? = null)

class DailyVerseData(var image: String? = null, var verse: String? = null, var chapter: String? = null)
