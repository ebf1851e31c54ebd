package com.melnorex.shehryarkhan.hwkommunallibrary

// Throws the given exception on as it is (MainActivityLibrary.appVersion: `throw rethrow<RuntimeException>(e)`).
fun <T : Throwable> rethrow(e: Throwable): T = throw e
