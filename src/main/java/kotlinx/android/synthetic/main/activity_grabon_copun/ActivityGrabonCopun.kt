package kotlinx.android.synthetic.main.activity_grabon_copun

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.sydeza.paperboy.R

/*
 * The views of layout activity_grabon_copun under their ids, as the Kotlin Android Extensions
 * plugin (Gradle only) would give them to GrabonCopunActivity.
 */
val Activity.toolbar: Toolbar? get() = findViewById(R.id.toolbar)
val Activity.rvofferslist: RecyclerView? get() = findViewById(R.id.rvofferslist)
val Activity.progressLoader: CircularProgressView? get() = findViewById(R.id.progressLoader)
val Activity.ivLinkedIn: View? get() = findViewById(R.id.ivLinkedIn)
val Activity.ivTwitter: View? get() = findViewById(R.id.ivTwitter)
val Activity.ivFB: View? get() = findViewById(R.id.ivFB)
val Activity.ivWhatsapp: View? get() = findViewById(R.id.ivWhatsapp)
val Activity.ivHome: View? get() = findViewById(R.id.ivHome)
