// Stand-in for the silky-signature pad, which no registry serves: it hands the drawing on to
// com.github.gcacace:signature-pad, whose clear() and setPenColor(int) the app calls.
package com.williamww.silkysignature.views

import android.content.Context
import android.util.AttributeSet

class SignaturePad(context: Context, attrs: AttributeSet?) :
    com.github.gcacace.signaturepad.views.SignaturePad(context, attrs)
