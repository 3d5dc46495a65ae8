// Stand-in for RxPermissions' Permission (not served): only the members this app calls.
package com.tbruyelle.rxpermissions2

/**
 * One answer: granted, or denied with the system's "may ask again" hint; false there means the
 * user chose never to be asked again.
 */
data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean = false
)
