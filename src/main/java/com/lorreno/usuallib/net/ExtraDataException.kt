/*
 * I/O exception that carries an arbitrary extra payload for the caller.
 */
package com.lorreno.usuallib.net

import java.io.IOException

class ExtraDataException(
    val extraData: Any?
) : IOException("received extra data") {}
