package com.cyvelio.malayalambiblelite.imageEditor

/** What the image edit sheet changes on the verse image. */
interface ImageEditListener {
    fun onVerseFontSizeChangedListener(value: Float)
    fun onChapterFontSizeChangedListener(value: Float)
    fun onTextShadowSizeChangedListener(value: Int)
    fun onFontStyleChangedListener(font: String)
    fun onBrightnessChangedListener(value: Float)
    fun onFontColorListener(color: String)
    fun onFrameListener(frame: String)
}
