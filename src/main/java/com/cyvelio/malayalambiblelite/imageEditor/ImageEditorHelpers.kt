package com.cyvelio.malayalambiblelite.imageEditor

/** Ends the ad-free period: ads on again. */
suspend fun refreshAdOnCreate(activity: ImageEditorActivity) {
    activity.settings.adDate = ""
    activity.settings.adStatus = 1
    activity.pageViewModel.updateSettings(activity.settings)
}
