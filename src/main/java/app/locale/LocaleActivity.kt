package app.locale

import android.support.v7.app.AppCompatActivity

/**
 * Base activity of the maker's screens (the tap-ads screen extends it).
 */
open class LocaleActivity : AppCompatActivity()
