package com.instabug.apm.uitrace

import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.handler.uitrace.uihang.UiHangHandler
import com.instabug.library.factory.Factory

/**
 * Factory that provides the [UiHangHandler] from the service locator.
 */
class UiHangHandlerFactory : Factory<UiHangHandler> {
    /**
     * Every call is delegated to the service locator instead of building a handler here.
     */
    override fun create(): UiHangHandler = ApmServiceLocator.getUiHangHandler()
}
