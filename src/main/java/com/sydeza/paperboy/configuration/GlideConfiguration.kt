/*
 * Configures Glide through the GlideModule hooks: applyOptions asks the builder to prefer 32-bit
 * ARGB_8888 decoding, and registerComponents registers nothing.
 */
package com.sydeza.paperboy.configuration

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.GlideModule

class GlideConfiguration : GlideModule {

    override fun applyOptions(context: Context?, builder: GlideBuilder?) {
        builder?.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888)
    }

    override fun registerComponents(context: Context?, registry: Glide?) {

    }
}
