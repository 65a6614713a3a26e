package com.instabug.apm.uitrace

import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.library.factory.ParameterizedFactory

/** Creates [UiTracePowerCallback] instances for a UI trace cache model. */
class UiTracePowerCallbackFactory : ParameterizedFactory<UiTraceCacheModel, UiTracePowerCallback> {
    override fun create(model: UiTraceCacheModel): UiTracePowerCallback =
        UiTracePowerCallback(model)
}
