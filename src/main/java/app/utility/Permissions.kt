package app.utility

import android.content.Context

/** [app.imagecache.getRequestedPermissions] as an extension. */
fun Context.getRequestedPermissions(): List<String> = app.imagecache.getRequestedPermissions(this)

/** [app.imagecache.hasStoragePermission] as an extension. */
fun Context.hasStoragePermission(): Boolean = app.imagecache.hasStoragePermission(this)
