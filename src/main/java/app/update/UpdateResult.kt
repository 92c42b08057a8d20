/*
 * Outcomes of a core script update: kept, failed, or replaced controller.
 */
package app.update

import app.controller.SdkController

sealed class UpdateResult {

    object Unchanged: UpdateResult()
    object Failed: UpdateResult()

    class Updated(val controller: SdkController): UpdateResult()
}
