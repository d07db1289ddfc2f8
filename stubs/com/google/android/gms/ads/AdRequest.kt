// Stand-in for the ad service's AdRequest: the ad service is not rebuilt here and no run may call it.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
