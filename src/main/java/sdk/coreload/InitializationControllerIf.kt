package sdk.coreload

import app.update.InitializationResult
import com.draratix.android.sdk.model.ParameterCollectorIf

/** Starts the loaded JS core and waits for its answer. */
interface InitializationControllerIf {
    suspend fun initialize(delegate: InitializationDelegator, parameterCollector: ParameterCollectorIf): InitializationResult
}

/** The controller that asked for initialization; the JS core's later settings go to it. */
interface InitializationDelegator
