package com.instabug.apm.uitrace

import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.handler.uitrace.uihang.UiHangHandler
import com.instabug.library.factory.Factory

/**
 * Factory that provides the [UiHangHandler] from the service locator.
 */
class UiHangHandlerFactory : Factory<UiHangHandler> {
    override fun create(): UiHangHandler = ApmServiceLocator.getUiHangHandler()
}
