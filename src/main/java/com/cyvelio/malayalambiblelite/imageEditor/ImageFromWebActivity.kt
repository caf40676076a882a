/*
 * Collects an image address in a text field and hands it back to the caller as the "url" extra
 * with RESULT_OK, then closes. A field that is empty or holds only spaces just shows a toast, and
 * the screen stays open.
 */
package com.cyvelio.malayalambiblelite.imageEditor

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cyvelio.malayalambiblelite.R

/** Takes the address of an image on the web and returns it under "url". */
class ImageFromWebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_from_web)
        val url = findViewById<EditText>(R.id.url_txt)
        findViewById<Button>(R.id.done_btn).setOnClickListener {
            if (url.text.isBlank()) {
                Toast.makeText(this, R.string.empty_url, Toast.LENGTH_SHORT).show()
            } else {
                // The address is trimmed before it is returned, so pasted spaces do not reach the
                // image loader.
                setResult(RESULT_OK, Intent().putExtra("url", url.text.toString().trim()))
                finish()
            }
        }
    }
}
