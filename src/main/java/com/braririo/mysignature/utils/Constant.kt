package com.braririo.mysignature.utils

object Constant {
    /** The folder under external storage that holds the saved signatures. */
    const val SIGNATURE_DIRECTORY = "MySignature"
    const val INTENT_SINGLE_SIGNATURE_PATH = "INTENT_SINGLE_SIGNATURE_PATH"
}
