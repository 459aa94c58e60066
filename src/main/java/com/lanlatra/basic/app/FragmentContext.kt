/*
 * A ContextWrapper with a null base that carries a Fragment reference only this class can set.
 */
package com.lanlatra.basic.app

import android.content.ContextWrapper
import androidx.fragment.app.Fragment

/**
 * Fragment 的 [Context]
 */
class FragmentContext protected constructor() : ContextWrapper(null) {
    var fragment: Fragment? = null
        private set
}
