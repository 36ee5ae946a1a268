/*
 * Callback object that logs each device UUID it receives at info level.
 */
package app.tracking

import logging.AppLogger

object UuidLogger : (String) -> Unit {
    override fun invoke(uuid: String) {
        AppLogger.info("MindboxDeviceUUID $uuid")
    }
}
